/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart is not served): only the
 * members the app calls, drawing index-based bar and line charts from the data that is set.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;

import java.util.List;

/** A line through the entries (cubic when asked), filled down to the FillFormatter's value. */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected float yMin() {
        // This stub lowers the scale to reach the fill line's value, while the library draws the
        // fill to that value without widening the axis range.
        float min = super.yMin();
        for (LineDataSet set : mData.getDataSets()) {
            if (set.isDrawFilledEnabled() && set.getFillFormatter() != null) {
                min = Math.min(min, set.getFillFormatter().getFillLinePosition(set, this));
            }
        }
        return min;
    }

    private float xPixel(int xIndex) {
        return mContent.left + slotWidth() * (xIndex + 0.5f);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            int count = (int) Math.ceil(entries.size() * mPhaseX);
            if (count < 1) {
                continue;
            }
            Path line = new Path();
            Entry first = entries.get(0);
            line.moveTo(xPixel(first.getXIndex()), yPixel(first.getVal()));
            for (int i = 1; i < count; i++) {
                Entry prev = entries.get(i - 1);
                Entry cur = entries.get(i);
                float x = xPixel(cur.getXIndex());
                float y = yPixel(cur.getVal());
                if (set.isDrawCubicEnabled()) {
                    float px = xPixel(prev.getXIndex());
                    // Control points sit a fixed share of the horizontal gap from each end here,
                    // while the library derives them from the slopes to neighbouring entries.
                    float dx = (x - px) * set.getCubicIntensity();
                    line.cubicTo(px + dx, yPixel(prev.getVal()), x - dx, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                float fillTo = set.getFillFormatter() == null ? yMin()
                        : set.getFillFormatter().getFillLinePosition(set, this);
                Path fill = new Path(line);
                fill.lineTo(xPixel(entries.get(count - 1).getXIndex()), yPixel(fillTo));
                fill.lineTo(xPixel(first.getXIndex()), yPixel(fillTo));
                fill.close();
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getFillColor());
                mLinePaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mLinePaint);
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            // One colour strokes the whole line here, while the library colours each linear
            // segment separately when the set has several colours.
            mLinePaint.setColor(set.getColor(0));
            mLinePaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(line, mLinePaint);
            if (set.isDrawCirclesEnabled()) {
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getCircleColor());
                for (int i = 0; i < count; i++) {
                    Entry e = entries.get(i);
                    canvas.drawCircle(xPixel(e.getXIndex()), yPixel(e.getVal()), set.getCircleSize(), mLinePaint);
                }
            }
            // Every set with an entry at the highlighted index draws the indicator here, while the
            // library draws it only for the highlighted set.
            if (mHighlight != null) {
                Entry e = set.getEntryForXIndex(mHighlight.getXIndex());
                if (e != null) {
                    mLinePaint.setColor(set.getHighLightColor());
                    mLinePaint.setStrokeWidth(1);
                    canvas.drawLine(xPixel(e.getXIndex()), mContent.top, xPixel(e.getXIndex()), mContent.bottom, mLinePaint);
                    if (set.isHorizontalHighlightIndicatorEnabled()) {
                        canvas.drawLine(mContent.left, yPixel(e.getVal()), mContent.right, yPixel(e.getVal()), mLinePaint);
                    }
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
        int best = -1;
        float distance = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            Entry e = mData.getDataSetByIndex(d).getEntryForXIndex(xIndex);
            if (e != null && Math.abs(yPixel(e.getVal()) - y) < distance) {
                distance = Math.abs(yPixel(e.getVal()) - y);
                best = d;
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    @Override
    protected float[] markerPosition(Highlight h, Entry e) {
        return new float[]{xPixel(e.getXIndex()), yPixel(e.getVal())};
    }
}
