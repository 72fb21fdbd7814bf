/*
 * Maps a stepped range onto the platform picker's index range: the base class runs over 0..count,
 * and index i stands for min + i * step. Every setter stores its value and rebuilds the index
 * range and labels through apply, while setValue and getValue convert between indices and real
 * values.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A number picker over min..max in steps of an interval (e.g. 1000..30000 by 1000); getValue and
 * setValue take the real value. Labels given with setDisplayedValues name min..max in order.
 */
public class NumberPicker extends android.widget.NumberPicker {
    private int mMin;
    private int mMax;
    private int mInterval = 1;
    private String[] mLabels;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps focus off the picker's child views, such as its text field.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void setMinValue(int minValue) {
        mMin = minValue;
        apply();
    }

    @Override
    public void setMaxValue(int maxValue) {
        mMax = maxValue;
        apply();
    }

    public void setInterval(int interval) {
        mInterval = interval;
        apply();
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        mLabels = displayedValues;
        apply();
    }

    @Override
    public void setValue(int value) {
        // e.g. with min 1000 and interval 1000, setValue(5000) selects index 4; a value between
        // steps rounds down toward min.
        super.setValue((value - mMin) / step());
    }

    @Override
    public int getValue() {
        return mMin + super.getValue() * step();
    }

    private int step() {
        // An interval of zero or less counts as 1, so apply and the conversions never divide by
        // zero.
        return Math.max(1, mInterval);
    }

    private void apply() {
        // e.g. 1000..30000 by 1000 gives count 29 and 30 entries; a max below min gives a single
        // entry.
        int count = Math.max(0, (mMax - mMin) / step());
        String[] shown = new String[count + 1];
        for (int i = 0; i <= count; i++) {
            // Where labels run out, the number itself is shown, so a short array labels only the
            // first entries.
            shown[i] = mLabels != null && i < mLabels.length ? mLabels[i] : String.valueOf(mMin + i * step());
        }
        // The old labels are cleared first so that they are never paired with the new range while
        // min and max change.
        super.setDisplayedValues(null);
        super.setMinValue(0);
        super.setMaxValue(count);
        super.setDisplayedValues(shown);
    }
}
