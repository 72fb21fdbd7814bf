/*
 * Tells listeners which kind of data changed, optionally carrying one integer value; realData
 * stays 0 unless it is set.
 */
package com.prileren.android.tsport3.presentation.event;

public class DataChangedEvent {
    public int realData = 0;
    private DataType mDataType;

    public DataChangedEvent(DataType type) {
        mDataType = type;
    }

    /**
     * Returns this so type and value can be chained, e.g. new
     * DataChangedEvent(DataType.DATA_TYPE_HEARTRATE_REALTIME).setRealData(72).
     */
    public DataChangedEvent setRealData(int realData) {
        this.realData = realData;
        return this;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public enum DataType {
        DATA_TYPE_USER,
        DATA_TYPE_DEVICE,
        DATA_TYPE_STEPS,
        DATA_TYPE_SLEEP,
        DATA_TYPE_HEARTRATE,
        DATA_TYPE_HEARTRATE_REALTIME,
        DATA_TYPE_HEARTRATE_TOGGLE,
        DATA_TYPE_REALTIME_VO2MAX,
        DATA_TYPE_SPORT,
        DATA_TYPE_SPORT_DETAIL;
    }
}
