/*
 * Draws one row of a per-kilometre pace list: a rounded bar filled in proportion to progress over
 * maxProgress. The row index and a pace string are drawn over the bar, with an optional tag at the
 * right for the fastest or an incomplete kilometre. setProgress takes seconds and rewrites the
 * pace text, so a later setValues replaces it. Colors come from styled attributes at construction.
 * All setters except setbgColor store values without calling invalidate.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.utils.DimenUtils;

import java.util.Locale;

public class SpeedProgress extends View {
    private int progressColor = 0xFF00B642, bgColor = Color.WHITE;
    private String index = "0";
    private String values = "6'15\"";
    /**
     * isFast switches the background to a fixed light color and shows the fastest tag; isLast
     * shows the under-a-kilometre tag only when isFast is false.
     */
    boolean isFast = false;
    public boolean isLast = false;
    private String fastStr = "";
    private String lastStr = "";
    private String timeValues = "00:07:32";

    private int maxProgress = 100;
    private int progress = 50;
    private Paint progressPaint, bgPaint;
    private TextPaint mTextPaint;
    private Context context;
    private float mTextWidth;


    public int getMaxProgress() {
        return maxProgress;
    }

    public SpeedProgress setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public SpeedProgress setProgress(int progress) {
        this.progress = progress;
        // Treats progress as seconds: 375 gives 6, then 15 padded to two digits, so the text
        // becomes 6'15'' with two apostrophes.
        values = progress / 60 + "'" + String.format(Locale.getDefault(), "%02d", progress % 60) + "''";
        return this;
    }

    public SpeedProgress(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SpeedProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SpeedProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        fastStr = context.getString(R.string.fastest);
        lastStr = context.getString(R.string.less_than_a_km);
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SpeedProgress, defStyleAttr, 0);
        // 1: 进度颜色, 0: 背景颜色
        progressColor = a.getColor(1, progressColor);
        bgColor = a.getColor(0, bgColor);
        a.recycle();
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xff000000);
        // Center alignment makes every drawText x below the middle of the string, not its left
        // edge.
        mTextPaint.setTextSize(DimenUtils.dipToPx(this.context, 14));

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);// 抗锯齿

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);// 设置画笔颜色
        bgPaint.setAntiAlias(true);// 抗锯齿
    }

    private Rect calculateText(String text) {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取控件可用区域.
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // 去掉内边距后的可用宽高
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        //画背景
        if (!isFast) {
            bgPaint.setColor(bgColor);
            canvas.drawRoundRect(paddingLeft, paddingTop,
                    paddingLeft + width, paddingTop + height, height / 2, height / 2, bgPaint);
        } else {
            bgPaint.setColor(0xFFE8EDFB);
            canvas.drawRoundRect(paddingLeft, paddingTop,
                    paddingLeft + width, paddingTop + height, height / 2, height / 2, bgPaint);
        }
        //画进度
        canvas.drawRoundRect(paddingLeft, paddingTop, (int) (paddingLeft + width * 1.0 / maxProgress * progress), paddingTop + height, height / 2, height / 2, progressPaint);

        // 计算文字baseline
        float baseline = calculateBaseLine(mTextPaint, getHeight() / 2);
        // Reset on each draw because the tag below may leave the paint in another color.
        mTextPaint.setColor(0xff000000);
        //序号
        canvas.drawText(index, DimenUtils.dipToPx(context, 20), baseline, mTextPaint);
        //每公里配速
        canvas.drawText(values, DimenUtils.dipToPx(context, 50), baseline, mTextPaint);
        //最快或不足一公里
        if (isFast || isLast) {
            String tips = isFast ? fastStr : lastStr;
            // With center alignment, an x one text width left of the right edge centers the tag
            // there, leaving half its width clear of the edge.
            mTextWidth = calculateText(tips).width();
            mTextPaint.setColor(ContextCompat.getColor(context, isFast ? R.color.history_sport_bg : R.color.black));
            canvas.drawText(tips, paddingLeft + width - mTextWidth, baseline, mTextPaint);
        }


    }


    /**
     * Shifts yTop by half the font's full top-to-bottom height minus its descent, so the glyph box
     * centers on yTop. For example, top -20 and bottom 6 give 13 - 6 = 7, so the baseline is yTop
     * + 7.
     */
    float calculateBaseLine(Paint paint, int yTop) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        return yTop + distance;
    }


    public int getBgColor() {
        return bgColor;
    }

    public SpeedProgress setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public String getIndex() {
        return index;
    }

    public SpeedProgress setIndex(String index) {
        this.index = index;
        return this;
    }

    public String getValues() {
        return values;
    }

    public SpeedProgress setValues(String values) {
        this.values = values;
        return this;
    }

    public boolean isFast() {
        return isFast;
    }

    public SpeedProgress setFast(boolean fast) {
        isFast = fast;
        return this;
    }

    public void setprogressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setbgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public String getTimeValues() {
        return timeValues;
    }

    public SpeedProgress setTimeValues(String timeValues) {
        this.timeValues = timeValues;
        return this;
    }
}
