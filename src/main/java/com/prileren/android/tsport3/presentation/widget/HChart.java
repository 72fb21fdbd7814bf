/*
 * Draws a bar chart of heart-rate ranges: each HeartRateChartInfo becomes a vertical bar from its
 * min to its max on a 0–220 scale, painted in bands by heart-rate zone, with an x-axis label under
 * it. onMeasure fixes the view size and the bar width. onDraw computes the side padding from the
 * bubble bitmap, then draws the reference lines, the bars and, last, the selection bubble. On
 * ACTION_DOWN, getActiveIndex picks the bar slot under the finger and records whether the finger
 * was below that bar's midpoint. drawLabel then shows a zone-tinted bubble with either the min or
 * the max value, and setting new data clears the selection.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.HeartRateChartInfo;

public class HChart extends View {

    /**
     * Zone colors from highest to lowest heart rate; indices 0–4 pair with the thresholds in
     * values, and the last entry is both the fallback in tintBitmap and the band below 97 in
     * drawSingle.
     */
    static int[] color = new int[]{Color.rgb(253, 2, 18),
            Color.rgb(250, 101, 33),
            Color.rgb(255, 187, 28),
            Color.rgb(0, 214, 90),
            Color.rgb(60, 156, 255),
            Color.rgb(221, 221, 221)
    };


    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    /**
     * Bar width in pixels, set in onMeasure as mWidth / 62; also used as the corner radius and as
     * the overlap between adjacent color bands.
     */
    int singleWidth;
    /**
     * Bubble bitmaps for the selection label: showBmp_down sits above a bar and showBmp_up below
     * it. Every bubble size calculation, and drawPadding, uses showBmp_down's dimensions whichever
     * one is drawn.
     */
    Bitmap showBmp_down = null;
    Bitmap showBmp_up = null;
    boolean isDrawabel = true;//是否绘制横轴文字
    int drawPadding;//chart两边预留的边距

    private HeartRateChartInfo[] heartRateChartInfos;
    /**
     * Right edge of the last x-axis label drawn in the current pass; drawSingle uses it to skip
     * labels that would crowd the previous one, and onDraw resets it to 0 before the bars.
     */
    int lastRectRight = 0;

    public HChart(Context context) {
        super(context);
        initeView(context);
    }

    public HChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initeView(context);
    }

    public HChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initeView(context);
    }

    public HChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initeView(context);
    }

    /**
     * Shared by all four constructors: prepares the paint and decodes both bubble bitmaps, which
     * onDraw needs before it can compute drawPadding.
     */
    void initeView(Context context) {
        this.context = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        path = new Path();
        showBmp_down = BitmapFactory.decodeResource(getResources(), R.drawable.showbg);
        showBmp_up = BitmapFactory.decodeResource(getResources(), R.drawable.showbg_up);

    }

    /**
     * Replaces the data and clears any selection, since an old index may not fit the new array,
     * then requests a redraw; returns this so calls can be chained.
     */
    public HChart setHeartRateChartInfos(HeartRateChartInfo[] heartRateChartInfos) {
        this.heartRateChartInfos = heartRateChartInfos;
        showIndex = -1;
        invalidate();
        return this;
    }


    private float[] radiusArray = {50, 50, 0, 0, 0, 0, 0, 0};
    Context context;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        radiusArray[0] = singleWidth;
        radiusArray[1] = singleWidth;
        radiusArray[6] = singleWidth;
        radiusArray[7] = singleWidth;
        radiusArray[2] = singleWidth;
        radiusArray[3] = singleWidth;
        radiusArray[4] = singleWidth;
        radiusArray[5] = singleWidth;
        // Half the bubble width, so a bubble over the first or last bar stays inside the view;
        // getActiveIndex reuses this value from the last draw.
        drawPadding = showBmp_down.getWidth() / 2;//增加chart两边的边距
        drawLine(canvas);
        lastRectRight = 0;
        // Each bar's left edge is at the middle of its slot within the width left after padding.
        // Example: mWidth 1080, drawPadding 60 and 7 entries give slots of 1020 / 7 = 145 px, so
        // bar 0 starts at 0 + 72 + 30 = 102 and bar 1 at 145 + 72 + 30 = 247, all in integer
        // division.
        if (heartRateChartInfos != null)
            for (int i = 0; i < heartRateChartInfos.length; i++)
                drawSingle(canvas, (mWidth - drawPadding) * i / heartRateChartInfos.length + (mWidth - drawPadding) / heartRateChartInfos.length / 2 + drawPadding / 2, heartRateChartInfos[i].min, heartRateChartInfos[i].max, isDrawabel, heartRateChartInfos[i].label);
        // Drawn last so the selection bubble covers the bars and labels.
        drawLabel(canvas);
    }


    Path path;

    /**
     * Draws the reference lines: a line at the top labeled with MAX, a dashed line at MIDDLE_LINE,
     * and a line along the bottom edge.
     */
    private void drawLine(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(dipToPx(12));
        //绘制最高置线
        canvas.drawLine(0, 4, mWidth, 0, mPaint);
        //绘制最高置线的文字
        String text = String.valueOf((int) MAX);
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mWidth - bounds.width() - 15, bounds.height() + 15, mPaint);
        //绘制中置线。
        mPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        // A value v maps to y = (MAX - v) / MAX * mHeight, so higher rates sit higher; with
        // mHeight 440 the 130 line lands at 90 / 220 * 440 = 180.
        canvas.drawLine(0, (MAX - MIDDLE_LINE) / MAX * mHeight, mWidth, (MAX - MIDDLE_LINE) / MAX * mHeight, mPaint);
        //绘制中置线的文字
        String textMiddle = String.valueOf(MIDDLE_LINE);
        Rect boundsmMiddle = new Rect();
        mPaint.getTextBounds(textMiddle, 0, textMiddle.length(), boundsmMiddle);
        canvas.drawText(textMiddle, mWidth - boundsmMiddle.width() - 15, (MAX - MIDDLE_LINE) / MAX * mHeight + boundsmMiddle.height() + 15, mPaint);


        //绘制最低置线
        canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);


    }

    /**
     * Draws the bubble only when data exists and a bar is selected; isLow, set by getActiveIndex,
     * decides whether it shows the minimum below the bar or the maximum above it.
     */
    private void drawLabel(Canvas canvas) {
        if (heartRateChartInfos == null || showIndex == -1) return;
        // Centers the bubble on the selected bar: slot start plus half a slot gives the bar's left
        // edge, as in onDraw, then half the bar width is added and half the bubble width removed.
        float left = (mWidth - drawPadding) * showIndex / heartRateChartInfos.length + (mWidth - drawPadding) / (heartRateChartInfos.length * 2) - showBmp_down.getWidth() / 2 + singleWidth / 2 + drawPadding / 2;
        float top = 5;
        if (isLow) {
            top = (MAX - heartRateChartInfos[showIndex].min) / MAX * mHeight;
        } else {
            // Above the bar, the bubble's bottom touches the max position. If that would put its
            // top above y = 5, the top stays at 5 so the bubble is not cut off.
            float top1 = (MAX - heartRateChartInfos[showIndex].max) / MAX * mHeight - showBmp_down.getHeight();
            if (!(top1 < top))
                top = top1;

        }
        float right = left + showBmp_down.getWidth();
        float bottom = top + showBmp_down.getHeight();
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawBitmap(tintBitmap(heartRateChartInfos[showIndex], isLow), null, rectF, mPaint);
        if (isLow) {
            String text = heartRateChartInfos[showIndex].min + context.getString(R.string.heartrate_unit);
            mPaint.setColor(Color.WHITE);
            // Text size shrinks with text length: for a 150 px bubble and a 6-character text it is
            // 200 / 6 = 33 in integer division.
            mPaint.setTextSize((showBmp_down.getWidth() + 50) / text.length());
            Rect bounds = new Rect();
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            // Centers the text in the bubble: half the measured width left of center, with the
            // baseline half the text height below center.
            canvas.drawText(text, 0, text.length(), left + showBmp_down.getWidth() / 2 - bounds.width() / 2, top + showBmp_down.getHeight() / 2 + bounds.height() / 2, mPaint);
        } else {
            String text = heartRateChartInfos[showIndex].max + context.getString(R.string.heartrate_unit);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize((showBmp_down.getWidth() + 50) / text.length());
            Rect bounds = new Rect();
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, 0, text.length(), left + showBmp_down.getWidth() / 2 - bounds.width() / 2, top + showBmp_down.getHeight() / 2 + bounds.height() / 2, mPaint);
        }
    }

    // 各心率区间的下限（bpm），与 color 一一对应
    static int[] values = new int[]{174, 155, 135, 116, 97};
    static int MIDDLE_LINE = 130;
    Rect rect;

    /**
     * Draws one bar from min to max and, when drawable is set, its label. Bands are drawn from the
     * top zone down; the band holding max is a rounded rectangle stretched singleWidth past its
     * lower boundary, so the square band drawn below it hides the rounded bottom. The zone limits
     * 174, 155, 135, 116 and 97 are written here as literals, separately from values, which
     * tintBitmap reads.
     */
    private void drawSingle(Canvas canvas, int x, int min, int max, boolean drawable, String label) {
        RectF rectF = new RectF(x, (MAX - max) * mHeight / MAX, singleWidth + x, (MAX - min) * mHeight / MAX);
        if (drawable) {
            // The label bounds are measured once, from the first label seen, and reused for every
            // later label and draw pass, so spacing assumes all labels have that width.
            if (rect == null) {
                rect = new Rect();
                mPaint.setTextSize(dipToPx(12));
                mPaint.setColor(Color.GRAY);
                mPaint.getTextBounds(label, 0, label.length(), rect);
            }
            // A label is drawn only when its left edge clears the previous label's right edge by a
            // third of the label width. Example: with width 30, a label at x = 100 draws (85 > 10)
            // and sets lastRectRight to 115; one at x = 120 is skipped because 105 is not above
            // 125.
            if (x - rect.width() / 2 > lastRectRight + rect.width() / 3) {
                lastRectRight = x - rect.width() / 2 + rect.width();
                mPaint.setColor(Color.GRAY);
                canvas.drawText("" + label, x - rect.width() / 2, mHeight - rect.height(), mPaint);
            }
        }

        float top0 = (MAX - 174) / MAX;
        float top1 = (MAX - 155) / MAX;
        float top2 = (MAX - 135) / MAX;
        float top3 = (MAX - 116) / MAX;
        float top4 = (MAX - 97) / MAX;
        float top5 = (MAX - min) / MAX;
        float top6 = (MAX - max) / MAX;
        canvas.save();
        // Clipping to the bar's own span trims every band, including the rounded overlaps, to the
        // exact min–max range.
        canvas.clipRect(x, mHeight * top6, singleWidth + x, mHeight * top5);
        // Bands test max with a strict >, so a max of exactly 174 starts in color[1] with a
        // rounded top rather than in color[0].
        if (max > 174) {
            rectF.left = x;
            rectF.top = mHeight * top6;
            rectF.right = singleWidth + x;
            rectF.bottom = mHeight * top0 + singleWidth;
            mPaint.setColor(color[0]);
            canvas.drawRoundRect(rectF, singleWidth, singleWidth, mPaint);
        }
        if (max > 155) {
            mPaint.setColor(color[1]);
            rectF.left = x;
            rectF.right = singleWidth + x;
            rectF.bottom = mHeight * top1;
            if (max <= 174) {
                rectF.top = mHeight * top6;
                rectF.bottom = mHeight * top1 + singleWidth;
                canvas.drawRoundRect(rectF, singleWidth, singleWidth, mPaint);
            } else {
                rectF.top = mHeight * top0;
                canvas.drawRect(rectF, mPaint);
            }
        }
        if (max > 135) {
            mPaint.setColor(color[2]);
            rectF.left = x;
            rectF.right = singleWidth + x;
            rectF.bottom = mHeight * top2;
            if (max <= 155) {
                rectF.top = mHeight * top6;
                rectF.bottom = mHeight * top2 + singleWidth;
                canvas.drawRoundRect(rectF, singleWidth, singleWidth, mPaint);
            } else {
                rectF.top = mHeight * top1;
                canvas.drawRect(rectF, mPaint);
            }
        }
        if (max > 116) {
            mPaint.setColor(color[3]);
            rectF.left = x;
            rectF.right = singleWidth + x;
            rectF.bottom = mHeight * top3;
            if (max <= 135) {
                rectF.top = mHeight * top6;
                rectF.bottom = mHeight * top3 + singleWidth;
                canvas.drawRoundRect(rectF, singleWidth, singleWidth, mPaint);
            } else {
                rectF.top = mHeight * top2;
                canvas.drawRect(rectF, mPaint);
            }
        }

        // The gray bottom band is always drawn. Its top is the max position when max is below 97,
        // otherwise singleWidth above the 97 line, so its rounded top lies under the color[4] band
        // drawn next; its rounded bottom forms the bar's lower end at min.
        if (max < 97) {
            rectF.top = mHeight * ((MAX - max) / MAX);
        } else
            rectF.top = mHeight * top4 - singleWidth;
        rectF.left = x;
        rectF.right = singleWidth + x;
        rectF.bottom = mHeight * top5;
        mPaint.setColor(color[5]);
        canvas.drawRoundRect(rectF, singleWidth, singleWidth, mPaint);


        // Drawn after the gray band, unlike the higher bands, so that it covers the gray band's
        // rounded top.
        if (max > 97) {
            mPaint.setColor(color[4]);
            rectF.left = x;
            rectF.right = singleWidth + x;
            rectF.bottom = mHeight * top4;
            if (max <= 116) {
                rectF.top = mHeight *  ((MAX - max) / MAX);
                rectF.bottom = mHeight * top4 + singleWidth;
                canvas.drawRoundRect(rectF, singleWidth, singleWidth, mPaint);
            } else {
                rectF.top = mHeight * top3;
                canvas.drawRect(rectF, mPaint);
            }
        }
        canvas.restore();




    }

    /**
     * Converts dp to pixels, rounding half away from zero: 12 dp at density 2.625 gives 31.5 + 0.5
     * = 32.
     */
    private int dipToPx(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        float value = (dip >= 0 ? 1 : -1) * 0.5f;
        return (int) (dip * scale + value);
    }


    /**
     * Top of the value scale: a value of MAX maps to y = 0 and 0 maps to mHeight; as a float it
     * keeps the value-to-y divisions in floating point.
     */
    private float MAX = 220;
    private float currentCount = 100;


    /**
     * Picks the zone color and returns a new bitmap of that color in the bubble's shape. For the
     * minimum the first threshold with min >= value wins, for the maximum the first with max >
     * value, so min 155 gives color[1] but max 155 gives color[2]. A min below 97 or a max of 97
     * or less falls back to the last color, and each call allocates a new bitmap.
     */
    private Bitmap tintBitmap(HeartRateChartInfo heartRateChartInfo, boolean isLow) {
        Bitmap srcBitmap;
        int tintColor = color[color.length - 1];
        if (isLow) {
            srcBitmap = showBmp_up;
            for (int i = 0; i < values.length; i++) {
                if (heartRateChartInfo.min >= values[i]) {
                    tintColor = color[i];
                    break;
                }
            }
        } else {
            srcBitmap = showBmp_down;
            for (int i = 0; i < values.length; i++) {
                if (heartRateChartInfo.max > values[i]) {
                    tintColor = color[i];
                    break;
                }
            }
        }


        // 新建的Bitmap初始为透明
        Bitmap tintBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
                srcBitmap.getConfig());
        Canvas canvas = new Canvas(tintBitmap);
        Paint paint = new Paint();
        // 去alpha后，显示为填充的色彩，形状和原图片一致
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcBitmap, 0, 0, paint);

        return tintBitmap;
    }

    /**
     * Set by getActiveIndex on each valid hit: true when the touch is at or below the bar's
     * midpoint, which puts the minimum under the bar.
     */
    boolean isLow;
    /**
     * -1 means no bar is selected.
     */
    int showIndex = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN changes the selection. Tapping the selected bar again clears it and
        // returns false, so the view does not take the rest of that gesture; any other down
        // selects the hit bar or clears the selection when nothing valid is hit.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int index = getActiveIndex(event);
            if (index == showIndex && showIndex != -1) {
                showIndex = -1;
                return false;
            }
            showIndex = index;
            Log.i("onTouchEvent", "onTouchEvent index:" + showIndex);
            return true;
        }
        return true;
    }


    /**
     * Finds the slot under the touch using the same slot bounds as onDraw, exclusive at both ends,
     * and returns its index or -1. Null entries and ones with a zero min or max count as misses.
     * It sets isLow and calls invalidate when a valid bar is hit or when no slot matches.
     */
    int getActiveIndex(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        if (heartRateChartInfos == null) return -1;
        for (int i = 0; i < heartRateChartInfos.length; i++) {
            int left = (mWidth - drawPadding) * i / heartRateChartInfos.length + drawPadding / 2;
            int right = left + (mWidth - drawPadding) / heartRateChartInfos.length;
            if (x > left && right > x) {
                if (heartRateChartInfos[i] == null) {
                    showIndex = -1;
                    return -1;

                }
                if (heartRateChartInfos[i].max == 0 || heartRateChartInfos[i].min == 0) {
                    showIndex = -1;
                    return -1;
                }
                // The bar's midpoint value, halved in integer arithmetic. Example: max 160 and min
                // 100 give 130, so with mHeight 400 the midpoint y is 90 * 400 / 220 ≈ 163.6; a
                // touch at y = 200 is below it and sets isLow.
                float top = MAX - (heartRateChartInfos[i].max + heartRateChartInfos[i].min) / 2;
                top = (top) * mHeight / MAX;


                if (top <= y)
                    isLow = true;
                else
                    isLow = false;
                invalidate();
                return i;
            }

        }
        invalidate();
        return -1;
    }


    /**
     * Width takes the spec size unless the mode is UNSPECIFIED, which gives 0. Height is 20 dp for
     * AT_MOST or UNSPECIFIED and comes from the spec only when it is exact.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)
            mWidth = widthSize;
        else
            mWidth = 0;
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED)
            mHeight = dipToPx(20);
        else
            mHeight = heightSize;
        // With a 1080 px width, bars are 1080 / 62 = 17 px wide.
        singleWidth = mWidth / 62;
        setMeasuredDimension(mWidth, mHeight);
    }
}
