/*
 * Converts between the stored SmartDevice entity and a display model with address, name, chip
 * type, firmware version and a formatted last-sync time. fromEntity turns the sync timestamp into
 * text. toEntity copies the four plain fields back and stamps the sync time with the current
 * clock. The sync-time text flows one way only: it has no setter and toEntity does not read it.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SmartDevice;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;

public class DeviceInfo {
    private String mAddress;
    private String mName;
    private String mChipType;
    private String mFirmwareVersion;
    /**
     * Display text, not a timestamp; only fromEntity sets it.
     */
    private String mSyncTime;


    public static DeviceInfo fromEntity(Context context, SmartDevice smartDevice) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.mAddress = smartDevice.getAddress();
        deviceInfo.mName = smartDevice.getName();
        deviceInfo.mChipType = smartDevice.getChipType();
        deviceInfo.mFirmwareVersion = smartDevice.getFirmwareVersion();

        DateTime dateTime = new DateTime(smartDevice.getSync_time());
        // Records synced today show the localized today string and then HH:mm:ss, such as the
        // today label followed by 14:05:09. Older records show the full yyyy-MM-dd HH:mm:ss form.
        if(DateUtils.isToday(dateTime)){
            deviceInfo.mSyncTime = context.getString(R.string.today)+" "+dateTime.toString("HH:mm:ss");
        }else{
            deviceInfo.mSyncTime = dateTime.toString("yyyy-MM-dd HH:mm:ss");
        }

        return deviceInfo;
    }

    public static SmartDevice toEntity(DeviceInfo deviceInfo) {
        SmartDevice smartDevice = new SmartDevice();
        smartDevice.setAddress(deviceInfo.getAddress());
        smartDevice.setName(deviceInfo.getName());
        smartDevice.setChipType(deviceInfo.getChipType());
        smartDevice.setFirmwareVersion(deviceInfo.getFirmwareVersion());
        // The sync time is the moment of conversion in epoch milliseconds, not the value shown by
        // getSyncTime.
        smartDevice.setSync_time(System.currentTimeMillis());

        return smartDevice;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getChipType() {
        return mChipType;
    }

    public void setChipType(String mChipType) {
        this.mChipType = mChipType;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(String mFirmwareVersion) {
        this.mFirmwareVersion = mFirmwareVersion;
    }

    public String getSyncTime(){
        return mSyncTime;
    }
}
