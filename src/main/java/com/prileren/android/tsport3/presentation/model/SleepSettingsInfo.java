package com.prileren.android.tsport3.presentation.model;

/**
 * The watch's sleep-monitoring window: mSwitch is 0 when it is on (the watch's encoding), and the
 * times are minutes since midnight.
 */
public class SleepSettingsInfo {
    /**
     * All three are zero by default. Under the encoding above, that means monitoring on, with both
     * start and end at midnight. The times run from 0 to 1439.
     */
    public int mSwitch = 0;
    public int startTime = 0;
    public int endTime = 0;

    public int getmSwitch() {
        return mSwitch;
    }

    /**
     * The setters return this, so calls can be chained.
     */
    public SleepSettingsInfo setmSwitch(int mSwitch) {
        this.mSwitch = mSwitch;
        return this;
    }

    public int getStartTime() {
        return startTime;
    }

    public SleepSettingsInfo setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getEndTime() {
        return endTime;
    }

    public SleepSettingsInfo setEndTime(int endTime) {
        this.endTime = endTime;
        return this;
    }
}
