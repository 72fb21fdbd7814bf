/*
 * Draws a day of heart-rate samples as a filled line chart, with time of day across the x axis and
 * beats up the y axis, plus dashed reference lines, time labels and a draggable vertical seek line
 * ending in a bitmap handle. setData stores the list, rescales MAX and invalidates; onMeasure
 * fixes mWidth and mHeight and centres the seek. onDraw paints the grid, labels, data and seek in
 * that order. dispatchTouchEvent drags the seek. During drawing, any sample within one pixel of
 * the seek is reported through ItemCallback.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

import java.util.List;
import java.util.TimeZone;

public class HeartChart extends View {

    private Paint mPaint;
    private int mWidth;
    private int mHeight;

    //时间轴左右边距
    int drawPadding;
    /**
     * Top of the vertical scale. setData sets it to the highest sample plus 50, capped at 220, so
     * a peak of 120 gives 170 and a peak of 190 gives 220. An empty or all-zero list leaves the
     * previous value in place.
     */
    private float MAX = 220;
    /**
     * Reference lines are drawn only for entries not above MAX. Since MAX never exceeds 220, the
     * 220 line appears only while MAX equals 220.
     */
    static int[] values = new int[]{220,175,130, 85, 40};
    List<HeartrateInfo.HeartrateItem> heartrateList;

    Context context;
    public interface ItemCallback{
        void showItemCallback(long time, int value);
    }
    ItemCallback itemCallback;
    /**
     * Every constructor calls initeView to set up the paint, path and seek bitmap.
     */
    public HeartChart(Context context) {
        super(context);
        initeView(context);
    }

    public HeartChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initeView(context);
    }

    public HeartChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initeView(context);
    }

    /**
     * Every vertical position subtracts seekBmp's height, so the handle image must be loaded
     * before any drawing. drawPadding (100 px) insets both the time axis and the seek's drag
     * range.
     */
    void initeView(Context context){
        this.context = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        path = new Path();
        seekBmp = BitmapFactory.decodeResource(getResources(), R.drawable.seek);
        drawPadding = 100;
    }

    public void setData(List<HeartrateInfo.HeartrateItem> heartrateList){
        this.heartrateList = heartrateList;
        if(heartrateList != null && heartrateList.size() > 0){
            int max = 0;
            for(int i = 0;i < heartrateList.size();i++){
                if(max < heartrateList.get(i).mValue){
                    max = heartrateList.get(i).mValue;
                }
            }
            // Skipping zero keeps a list of all-zero samples from producing a scale of 50.
            if( max != 0 ){
                max = max + 50;
                MAX = max;
            }
            if( MAX > 220){
                MAX = 220;
            }
        }
        invalidate();
    }
    public void setItemCallback(ItemCallback itemCallback){
        this.itemCallback = itemCallback;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画灰色虚线
        drawLine(canvas);
        //画底部标签文字
        drawLabel(canvas);
        //画数据点
        if(heartrateList != null)
            drawDataLine(canvas, heartrateList);
        // The seek is drawn last so it stays above the data.
        drawSeek(canvas, seekIndex);
    }
    LinearGradient mLinearGradient;
    Bitmap seekBmp = null;
    /**
     * The seek line's x in pixels. onMeasure resets it to half the width, and dragging keeps it
     * within [drawPadding, mWidth - drawPadding].
     */
    float seekIndex = 0;
    boolean isDrawabel = true;
    private void drawLine(Canvas canvas) {
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(dipToPx(12));
        // Dashes are 15 px on and 5 px off. drawLabel reuses the gray colour and 12 dp text size
        // set here, which is why it runs after this method. drawDataLine clears the dash effect
        // again.
        mPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
        for (int i = 0;i < values.length; i++) {
            if( MAX < values[i]){
                continue;
            }
            // The plot height is the view height minus the handle strip. With MAX 170, the 130
            // line sits 40/170 of the way down.
            float y = ((MAX - values[i]) / MAX) * (mHeight - seekBmp.getHeight());
            // The first line can only be the 220 line, at y 0, so it is moved down 2 px off the
            // top edge.
            if( i == 0){
                canvas.drawLine(0, y + 2, mWidth, y + 2, mPaint);
            }else
                canvas.drawLine(0, y, mWidth, y, mPaint);
            String text = String.valueOf(values[i]);
            Rect rect = new Rect();
            mPaint.getTextBounds(text, 0, text.length(), rect);
            // The label is right-aligned 15 px from the right edge, just below its line.
            canvas.drawText(text, mWidth - rect.width() - 15, rect.height() + 5 + y, mPaint);
        }
    }

    private void drawSeek(Canvas canvas, float index){
        Paint paint = new Paint();
        // The gradient is built on the first draw from the height at that time and reused
        // afterwards. It mirrors every half plot height.
        if(mLinearGradient == null)
            mLinearGradient= new LinearGradient(0,0,3, (mHeight - seekBmp.getHeight())/2, new int[]{0x22ffffff, 0xffff0000}, null, Shader.TileMode.MIRROR);
        paint.setShader(mLinearGradient);
        paint.setStrokeWidth(2);
        float bmpY = mHeight - seekBmp.getHeight();
        canvas.drawLine(index, 0, index, bmpY, paint);
        // The handle is centred on the seek x, with its top at the start of the bottom strip.
        canvas.drawBitmap(seekBmp, index - seekBmp.getWidth()/2, bmpY, paint);
   }
    private void drawLabel(Canvas canvas) {
        float y = mHeight - seekBmp.getHeight() - 5;
        Rect rect = new Rect();
        String start = "00:00";
        mPaint.getTextBounds(start, 0, start.length(), rect);
        // Five labels sit at 0, 1/4, 1/2, 3/4 and all of the padded span, each centred using the
        // width of "00:00". With width 1080 the span is 880, so 06:00 centres at 320.
        canvas.drawText(start, drawPadding-rect.width()/2, y, mPaint);
        canvas.drawText("06:00", (mWidth-drawPadding*2)/4 +drawPadding -rect.width()/2, y, mPaint);
        canvas.drawText("12:00", (mWidth-drawPadding*2)*2/4 + drawPadding -rect.width()/2, y, mPaint);
        canvas.drawText("18:00", (mWidth-drawPadding*2)*3/4 + drawPadding -rect.width()/2, y, mPaint);
        canvas.drawText("23:59", mWidth-drawPadding - rect.width()/2, y, mPaint);
    }

    Path path;

    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero. At density 2.625, 12 dip gives 31.5 + 0.5, which is 32.
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    float startX = 0;
    boolean isPressSeek = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            startX = event.getX();
            // Only x is tested, so a touch anywhere in the handle's column grabs the seek.
            isPressSeek = isPressSeek(event);
            Log.i("ACTION_DOWN","getX="+startX+",isPressSeek="+isPressSeek);
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            if( isPressSeek ){
                // Stops a scrolling parent from taking over the drag while the seek moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                float offset = event.getX() - startX;
                startX = event.getX();
                seekIndex = seekIndex + offset;
                // Keeps the seek over the time axis, the same span that drawDataLine maps samples
                // onto.
                if(seekIndex > mWidth - drawPadding){
                    seekIndex = mWidth - drawPadding;
                }
                if(seekIndex < drawPadding){
                    seekIndex = drawPadding;
                }
                invalidate();
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            getParent().requestDisallowInterceptTouchEvent(false);
            isPressSeek = false;
            startX = 0;
            Log.i("ACTION_UP","getX="+event.getX());
        }
        // Every event is consumed, so children and click handling never see touches.
        return true;
    }
    boolean isPressSeek(MotionEvent event){
        float x = event.getX();
        if( x >= seekIndex - seekBmp.getWidth()/2 && x <= seekIndex + seekBmp.getWidth()/2){
            return true;
        }
        return false;
    }
    long tempTime = 0;
    int tempValue = 0;

    private void drawDataLine(Canvas canvas, List<HeartrateInfo.HeartrateItem> itemList) {
        mPaint.setStrokeWidth(2);
        mPaint.setPathEffect(null);
        TimeZone timeZone = TimeZone.getDefault();
        Path path = null;
        Path path1 = null;

        for (int i = 0; i < itemList.size(); i++) {
            HeartrateInfo.HeartrateItem item = itemList.get(i);
            float y = ((MAX - item.mValue) / MAX) * (mHeight - seekBmp.getHeight());
            // Adds the zone's raw offset (daylight saving time excluded), converted from
            // milliseconds to seconds, to timeSecond, then divides by 60 to get minutes.
            long time = (timeZone.getRawOffset()/1000 + item.timeSecond)/60;
            // The long multiply and divide truncate x to whole pixels. For minute 720 on an 880 px
            // span, x is 440 + 100 = 540.
            float x = (mWidth-drawPadding*2)*(time)/(24*60) + drawPadding;
            canvas.drawCircle(x, y, 2, mPaint);
            //捕捉到seek的item数值
            if( (int)x ==  (int)seekIndex || (int)x == (int)seekIndex + 1 || (int)x == (int)seekIndex - 1  ){
                canvas.drawCircle(x, y, 5, mPaint);
                // tempTime and tempValue hold the last reported sample, so repeated redraws over
                // the same point fire the callback only once.
                if(itemCallback != null && (tempTime != time || tempValue != item.mValue) ){
                    tempTime = time;
                    tempValue = item.mValue;
                    itemCallback.showItemCallback(time, item.mValue);
                }
            }
            //直线
            if (path == null) {
                path = new Path();
                path1 = new Path();
                path.moveTo(x, mHeight - seekBmp.getHeight() - dipToPx(12));
                path.lineTo(x, y);

                path1.moveTo(x, y);
            } else {
                path.lineTo(x, y);
                path1.lineTo(x, y);
                if (i == itemList.size()-1) {
                    path.lineTo(x, mHeight - seekBmp.getHeight() - dipToPx(12));
                }
            }
        }
        if (path != null) {
            Paint paint = new Paint();
            Paint paint1 = new Paint();
            // The fill fades vertically from the line colour at the top to near-transparent at the
            // baseline.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, mHeight - seekBmp.getHeight() - dipToPx(12), new int[]{0xffe85540, 0x22ffffff}, null, Shader.TileMode.MIRROR);
            paint.setShader(linearGradient);

            paint1.setColor(0xffe85540);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeWidth(1f);
            paint1.setAntiAlias(true);
            canvas.drawPath(path, paint);
            canvas.drawPath(path1, paint1);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            mWidth = widthSpecSize;
        } else {
            mWidth = 0;
        }

        // The spec's height is used only in EXACTLY mode. wrap_content or unspecified heights fall
        // back to 20 dp.
        if (heightSpecMode != MeasureSpec.AT_MOST && heightSpecMode != MeasureSpec.UNSPECIFIED) {
            mHeight = heightSpecSize;
        } else {
            mHeight = dipToPx(20);
        }
        // Each measure pass moves the seek back to the centre.
        seekIndex = mWidth/2;
        setMeasuredDimension(mWidth, mHeight);
    }
}
