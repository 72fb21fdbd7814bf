/*
 * A mutable bean with a no-argument constructor, written and read whole through Java
 * serialization.
 */
package com.prileren.android.tsport3.data.entities;

import java.io.Serializable;

/**
 * One day of the weather forecast; not stored in the database, but cached to a file.
 */
public class Weather implements Serializable {

    /**
     * Kept fixed so files written earlier still read back; changing it makes reading an old cache
     * file fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** yyyy-MM-dd */
    private String date;
    /**
     * The three temperatures are set separately, and nothing here requires minTemp ≤ temp ≤
     * maxTemp.
     */
    private double temp;
    private double minTemp;
    private double maxTemp;
    private double pressure;
    private int humidity;
    private int weatherId;
    /** The forecast's group, e.g. "Rain". */
    private String group;

    /**
     * Each field starts at 0 or null until its setter runs, so an unset date or group reads as
     * null.
     */
    public Weather() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(double minTemp) {
        this.minTemp = minTemp;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(double maxTemp) {
        this.maxTemp = maxTemp;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public void setWeatherId(int weatherId) {
        this.weatherId = weatherId;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
