/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart is not served): only the
 * members the app calls, drawing index-based bar and line charts from the data that is set.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Index-based charts: x index i sits in the i-th of getXValCount() equal slots of the content
 * area, values scale between the left axis minimum (0 when it starts at zero) and the data maximum.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mContent = new RectF();
    private boolean mDrawGridBackground = true;
    private int mMaxVisibleCount = 100;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mAxisPaint.setTextSize(10 * density);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(9 * density);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    // This stand-in neither zooms nor drags: the charts' callers only ever switch these off.

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    protected float yMin() {
        return mAxisLeft.isStartAtZeroEnabled() ? 0 : mData.getYMin();
    }

    /**
     * The top of the scale is the data maximum itself in this stub, while the library's y axis by
     * default leaves ten percent of the range as space above the data.
     */
    protected float yMax() {
        float max = mData.getYMax();
        float min = yMin();
        return max <= min ? min + 1 : max;
    }

    protected float slotWidth() {
        return mContent.width() / Math.max(1, mData.getXValCount());
    }

    /** The canvas y of a value, with the animation phase applied. */
    protected float yPixel(float value) {
        float min = yMin();
        return mContent.bottom - (value - min) / (yMax() - min) * mContent.height() * mPhaseY;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        boolean yLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        mContent.set(yLabels ? 36 * density : 4 * density, 8 * density, getWidth() - 4 * density,
                getHeight() - (xLabels ? 18 * density : 4 * density));
        if (mDrawGridBackground) {
            mAxisPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(mContent, mAxisPaint);
        }
        drawAxes(canvas, xLabels, yLabels);
        drawValues(canvas);
        if (mData.getEntryCount() <= mMaxVisibleCount) {
            drawValueTexts(canvas);
        }
    }

    private void drawAxes(Canvas canvas, boolean xLabels, boolean yLabels) {
        float min = yMin();
        float max = yMax();
        int count = mAxisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            // Labels here split the range into equal steps and print as whole numbers, while the
            // library picks rounded intervals and formats with decimals where needed.
            float value = min + (max - min) * i / (count - 1);
            float y = mContent.bottom - (value - min) / (max - min) * mContent.height();
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
                mAxisPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mAxisPaint);
            }
            if (yLabels) {
                mAxisPaint.setColor(mAxisLeft.getTextColor());
                mAxisPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.valueOf(Math.round(value)), mContent.left - 4, y, mAxisPaint);
            }
        }
        // Only the left axis and the x axis are drawn in this stub, and the right axis, which the
        // library draws unless it is disabled, is ignored.
        if (mXAxis.isEnabled()) {
            mAxisPaint.setColor(mXAxis.getAxisLineColor());
            float axisY = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, axisY, mContent.right, axisY, mAxisPaint);
        }
        if (xLabels) {
            mAxisPaint.setColor(mXAxis.getTextColor());
            mAxisPaint.setTextAlign(Paint.Align.CENTER);
            // The spacing value counts skipped labels here, while in the library it is a gap in
            // characters from which the label step is worked out against the width.
            int step = mXAxis.getSpaceBetweenLabels() + 1;
            for (int i = 0; i < mData.getXValCount(); i += step) {
                canvas.drawText(mData.getXVals().get(i), mContent.left + slotWidth() * (i + 0.5f),
                        getHeight() - 4, mAxisPaint);
            }
        }
    }

    protected abstract void drawValues(Canvas canvas);

    protected void drawValueTexts(Canvas canvas) {
        mValuePaint.setTextSize(mData.getValueTextSize() * getResources().getDisplayMetrics().density);
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(d);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (Entry e : set.getYVals()) {
                float[] pos = markerPosition(new Highlight(e.getXIndex(), d), e);
                canvas.drawText(String.valueOf(e.getVal()), pos[0], pos[1] - 4, mValuePaint);
            }
        }
    }

    @Override
    protected Entry entryFor(Highlight h) {
        if (mData == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        return mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
    }

    /** The x index whose slot holds the canvas x, or -1. */
    protected int xIndexAt(float x) {
        if (x < mContent.left || x > mContent.right) {
            return -1;
        }
        int index = (int) ((x - mContent.left) / slotWidth());
        return index < mData.getXValCount() ? index : -1;
    }
}
