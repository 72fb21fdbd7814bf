/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart is not served): only the
 * members the app calls, drawing index-based bar and line charts from the data that is set.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Bars side by side per x index (one per data set); a stacked entry draws one segment per value. */
public class BarChart extends BarLineChartBase<BarData> {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Left and right of the bar of data set d at an x index. */
    private float[] barBounds(int xIndex, int d) {
        BarDataSet set = mData.getDataSetByIndex(d);
        float slot = slotWidth();
        float width = slot / mData.getDataSetCount();
        float space = width * set.getBarSpacePercent() / 100f;
        float left = mContent.left + slot * xIndex + width * d + space / 2f;
        return new float[]{left, left + width - space};
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            BarDataSet set = mData.getDataSetByIndex(d);
            for (BarEntry e : set.getYVals()) {
                if (e.getXIndex() >= mData.getXValCount() * mPhaseX + 1) {
                    continue;
                }
                float[] x = barBounds(e.getXIndex(), d);
                if (mDrawBarShadow) {
                    mBarPaint.setColor(0x1E000000);
                    canvas.drawRect(x[0], mContent.top, x[1], mContent.bottom, mBarPaint);
                }
                float[] vals = e.getVals();
                if (vals == null) {
                    mBarPaint.setColor(set.getColor(e.getXIndex()));
                    canvas.drawRect(x[0], yPixel(e.getVal()), x[1], yPixel(yMin()), mBarPaint);
                } else {
                    float base = 0;
                    for (int s = 0; s < vals.length; s++) {
                        mBarPaint.setColor(set.getColor(s));
                        canvas.drawRect(x[0], yPixel(base + vals[s]), x[1], yPixel(base), mBarPaint);
                        base += vals[s];
                    }
                }
                if (mHighlight != null && mHighlight.getXIndex() == e.getXIndex() && mHighlight.getDataSetIndex() == d) {
                    // Only the highlight alpha is used here, over black, while the library paints
                    // the highlight in the data set's highlight colour with that alpha.
                    mBarPaint.setColor(0x000000 | (set.getHighLightAlpha() << 24));
                    canvas.drawRect(x[0], yPixel(e.getVal()), x[1], yPixel(yMin()), mBarPaint);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        int xIndex = xIndexAt(x);
        if (xIndex < 0) {
            return null;
        }
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            float[] bounds = barBounds(xIndex, d);
            BarEntry e = mData.getDataSetByIndex(d).getEntryForXIndex(xIndex);
            if (e == null || x < bounds[0] - 1 || x > bounds[1] + 1) {
                continue;
            }
            int stack = -1;
            float[] vals = e.getVals();
            if (vals != null) {
                // the segment under the touch, the nearest one when above or below the bar
                float value = (mContent.bottom - y) / (mContent.height() * mPhaseY) * (yMax() - yMin()) + yMin();
                float base = 0;
                stack = vals.length - 1;
                for (int s = 0; s < vals.length; s++) {
                    base += vals[s];
                    if (value <= base) {
                        stack = s;
                        break;
                    }
                }
            }
            return new Highlight(xIndex, d, stack);
        }
        return null;
    }

    @Override
    protected float[] markerPosition(Highlight h, Entry e) {
        float[] x = barBounds(h.getXIndex(), h.getDataSetIndex());
        // With values not above the bar, this stub puts the value text and the marker halfway down
        // the bar, while the library draws the text just inside the bar's top.
        float y = mDrawValueAboveBar ? yPixel(e.getVal()) : (yPixel(e.getVal()) + yPixel(yMin())) / 2f;
        return new float[]{(x[0] + x[1]) / 2f, y};
    }
}
