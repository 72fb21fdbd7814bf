/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart is not served): only the
 * members the app calls, drawing index-based bar and line charts from the data that is set.
 */
package com.github.mikephil.charting.data;

/** A bar; a stacked bar has several values and its value is their sum. */
public class BarEntry extends Entry {

    private final float[] mVals;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
        mVals = null;
    }

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
        mVals = null;
    }

    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        mVals = vals;
    }

    public BarEntry(float[] vals, int xIndex, Object data) {
        super(sum(vals), xIndex, data);
        mVals = vals;
    }

    public float[] getVals() {
        return mVals;
    }

    private static float sum(float[] vals) {
        float sum = 0;
        for (float v : vals) {
            sum += v;
        }
        return sum;
    }
}
