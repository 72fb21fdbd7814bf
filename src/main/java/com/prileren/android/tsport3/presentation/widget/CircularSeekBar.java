/*
 * Draws a light grey full ring and, over it, a round-capped blue arc whose sweep is the share of
 * progress in max. setMax and setProgress only store the value and ask for a redraw, and onDraw
 * works the arc out again each time from the current size.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress out of max.
 */
public class CircularSeekBar extends View {
    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mMax = 100;
    private int mProgress;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings are 8 dp thick, turned into pixels with the screen density, e.g. 16 px at
        // density 2.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(stroke);
        mTrack.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    /**
     * The ring only shows progress; it never takes touches.
     */
    public void setIsTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc's path, so the oval is pulled in by the stroke width to
        // keep the ring inside the view.
        float inset = mTrack.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mTrack);
        // Progress above max is clamped, and a max of zero or less draws no arc; e.g. 25 of 100
        // sweeps 90 degrees, a quarter of the ring.
        float sweep = mMax <= 0 ? 0 : 360f * Math.min(mProgress, mMax) / mMax;
        // Angles run clockwise from three o'clock, so -90 starts the arc at the top.
        canvas.drawArc(mBounds, -90, sweep, false, mProgressPaint);
    }
}
