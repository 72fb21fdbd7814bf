/*
 * A flat progress button: a rounded outline in bgColor, a filled rounded bar whose width is
 * progress/maxProgress of the content width, and centred text. The colours come from the
 * ProgressButton styleable attributes with built-in defaults. The text starts as the install
 * string. The progress, maximum and text setters only store values and do not redraw, while
 * setbgColor redraws at once.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.utils.DimenUtils;

public class ProgressButton extends View {
    private TextPaint mTextPaint;
    private int bgColor = 0xff1cd3b7;
    private int progressColor = 0xff1cd3b7;
    private int maxProgress = 100;
    private int progress = 0;
    private Paint progressPaint;
    private Paint bgPaint;
    private String text = "";
    private Context context;

    public ProgressButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Does not invalidate. Call invalidate for the change to show before the next redraw.
     */
    public ProgressButton setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public ProgressButton setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        text = context.getString(R.string.install);
        this.context = context;
        // Missing attributes keep the field defaults passed as fallbacks, and the TypedArray is
        // recycled straight after use.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ProgressButton, defStyle, 0);

        progressColor = a.getColor(
                R.styleable.ProgressButton_progressColor,
                progressColor);
        bgColor = a.getColor(R.styleable.ProgressButton_bgColor, bgColor);
        a.recycle();

        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(DimenUtils.dipToPx(this.context, 14));

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(DimenUtils.dipToPx(this.context, 1));
        // Half the stroke width, used to inset the outline so its centred stroke stays inside the
        // content area.
        ALIAS = bgPaint.getStrokeWidth() / 2;
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
    }

    /**
     * Field initializers run before the constructor body calls init, so init's value replaces this
     * 1.
     */
    private float ALIAS = 1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        // Corner radius is a quarter of the content height, using integer division.
        canvas.drawRoundRect(paddingLeft + ALIAS, paddingTop + ALIAS,
                paddingLeft + contentWidth - ALIAS, paddingTop + contentHeight - ALIAS,
                contentHeight / 4, contentHeight / 4, bgPaint);
        // Bar width is contentWidth × progress / maxProgress, truncated. With 300 px, progress 40
        // and max 100, it is 120 px.
        canvas.drawRoundRect(paddingLeft, paddingTop,
                (int) (paddingLeft + contentWidth * 1.0 / maxProgress
                        * progress), paddingTop + contentHeight,
                contentHeight / 4, contentHeight / 4, progressPaint);
        // Centres on the full view height, padding ignored. Because the paint is centre-aligned, x
        // is the middle of the view.
        float y = calculateBaseLine(mTextPaint, getHeight() / 2);
        canvas.drawText(text, getWidth() / 2, y, mTextPaint);
    }

    /**
     * Moves from the vertical centre to the baseline by half the font height minus the descent.
     * With top -20 and bottom 5, the distance is 12.5 - 5 = 7.5, so a centre of 50 gives a
     * baseline of 57.5.
     */
    float calculateBaseLine(Paint paint, int centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float distance = (fontMetrics.bottom - fontMetrics.top) / 2
                - fontMetrics.bottom;
        float baseline = centerY + distance;
        return baseline;
    }


    public int getBgColor() {
        return bgColor;
    }

    public ProgressButton setBgColor(final int bgColor) {
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
        return this;
    }

    public ProgressButton setText(final String text) {
        this.text = text;
        return this;
    }


    public void setprogressColor(int value) {
        progressColor = value;
    }

    /**
     * Unlike setBgColor, this also invalidates, so the new outline colour shows at once.
     */
    public void setbgColor(int value) {
        bgColor = value;
        bgPaint.setColor(value);
        invalidate();
    }
}
