/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart is not served): only the
 * members the app calls, drawing index-based bar and line charts from the data that is set.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private boolean mStartAtZero = true;
    private int mLabelCount = 6;

    /** With true the axis minimum is 0. */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setLabelCount(int count, boolean force) {
        // force is ignored here; in the library it fixes the label count.
        mLabelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /** Labels are always drawn outside the chart, the only position the app asks for. */
    public void setPosition(YAxisLabelPosition position) {
    }
}
