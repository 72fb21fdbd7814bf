/*
 * Holds a do-not-disturb switch plus start and end times, all ints that default to 0.
 */
package com.prileren.android.tsport3.presentation.model;

public class NoDisturbSettingsInfo {
    public int mSwitch = 0;
    public int startTime = 0;
    public int endTime = 0;

    public int getmSwitch() {
        return mSwitch;
    }

    /**
     * Each setter returns this, so calls chain, as in new
     * NoDisturbSettingsInfo().setmSwitch(1).setStartTime(s).
     */
    public NoDisturbSettingsInfo setmSwitch(int mSwitch) {
        this.mSwitch = mSwitch;
        return this;
    }

    public int getStartTime() {
        return startTime;
    }

    public NoDisturbSettingsInfo setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getEndTime() {
        return endTime;
    }

    public NoDisturbSettingsInfo setEndTime(int endTime) {
        this.endTime = endTime;
        return this;
    }
}
