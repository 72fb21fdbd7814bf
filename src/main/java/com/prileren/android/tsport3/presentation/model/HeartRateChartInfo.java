/*
 * One chart bar: a label with the min and max values for its period.
 */
package com.prileren.android.tsport3.presentation.model;

public class HeartRateChartInfo {
    public int max;
    public int min;
    public String label;

    public HeartRateChartInfo() {
    }

    /**
     * Takes min before max, the reverse of the field order.
     */
    public HeartRateChartInfo(int min, int max, String label) {
        this.max = max;
        this.min = min;
        this.label = label;
    }

    @Override
    public String toString() {
        return "HeartRateChartInfo{" +
                "max=" + max +
                ", min=" + min +
                ", label='" + label + '\'' +
                '}';
    }
}
