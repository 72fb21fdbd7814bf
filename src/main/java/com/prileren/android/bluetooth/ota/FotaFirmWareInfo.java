/*
 * Holds device and firmware details (version, release date, platform, brand, model, device id,
 * battery) as plain strings, filled either through chained setters or by parsing JSON with Gson.
 * Numeric-looking values such as battery are kept as text, so callers must parse them themselves.
 */
package com.prileren.android.bluetooth.ota;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class FotaFirmWareInfo {
    /**
     * 版本号
     */
    private String verno;
    /**
     * 发布日期
     */
    private String releaseDate;
    /**
     * 平台
     */
    private String platform;
    /**
     * 品牌
     */
    private String brand;
    /**
     * 型号
     */
    private String model;
    /**
     * 设备ID
     */
    private String dev_id;
    /**
     * 电池电量
     */
    private String battery;

    /**
     * No-argument constructor that leaves every field null.
     */
    public FotaFirmWareInfo() {
    }

    /**
     * Sets all seven fields in one call; any of them may be null.
     */
    public FotaFirmWareInfo(String verno, String releaseDate, String platform, String brand, String model, String dev_id, String battery) {
        this.verno = verno;
        this.releaseDate = releaseDate;
        this.platform = platform;
        this.brand = brand;
        this.model = model;
        this.dev_id = dev_id;
        this.battery = battery;
    }

    /**
     * Parses a JSON object whose keys match the field names, including dev_id with its underscore;
     * keys absent from the JSON leave their fields null. A malformed string throws
     * JsonSyntaxException, while a null or empty string makes Gson return null instead of an
     * object.
     */
    public static FotaFirmWareInfo toObject(String json) throws JsonSyntaxException {
        return new Gson().fromJson(json, FotaFirmWareInfo.class);
    }

    public String getVerno() {
        return verno;
    }

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * FotaFirmWareInfo().setVerno(v).setModel(m).
     */
    public FotaFirmWareInfo setVerno(String verno) {
        this.verno = verno;
        return this;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public FotaFirmWareInfo setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public FotaFirmWareInfo setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public FotaFirmWareInfo setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getModel() {
        return model;
    }

    public FotaFirmWareInfo setModel(String model) {
        this.model = model;
        return this;
    }

    public String getDev_id() {
        return dev_id;
    }

    public FotaFirmWareInfo setDev_id(String dev_id) {
        this.dev_id = dev_id;
        return this;
    }

    public String getBattery() {
        return battery;
    }

    public FotaFirmWareInfo setBattery(String battery) {
        this.battery = battery;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order and prints null for unset ones.
        return "FotaFirmWareInfo{" +
                "verno='" + verno + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", platform='" + platform + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", dev_id='" + dev_id + '\'' +
                ", battery='" + battery + '\'' +
                '}';
    }
}
