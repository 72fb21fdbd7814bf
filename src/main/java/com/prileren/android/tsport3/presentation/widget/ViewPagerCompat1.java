/*
 * The same pager as ViewPagerCompat, with switchable paging and map and chart children keeping
 * horizontal drags. It also sets its own height to that of its tallest child, so it can wrap its
 * content.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.MapView;
import com.github.mikephil.charting.charts.LineChart;
import com.prileren.android.tsport3.presentation.widget.barchart.MyBarChart;

public class ViewPagerCompat1 extends ViewPager {
    private boolean scrollEnable = true;

    public ViewPagerCompat1(Context context) {
        super(context);
    }

    public ViewPagerCompat1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnable) return super.onInterceptTouchEvent(event);
        else return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnable) return super.onTouchEvent(ev);
        else return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public ViewPagerCompat1 setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
        return this;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A true result makes the pager leave the drag to the child. Charts and maps get this
        // except within 100 px of either side, measured in v's coordinates, and views tagged
        // cantScroll get it everywhere.
        if (v instanceof MapView && x > 100 && x < getWidth() - 100) return true;
        if (v instanceof LineChart && x > 100 && x < getWidth() - 100) return true;
        if (v instanceof HeartChart && x > 100 && x < getWidth() - 100) return true;
        if (v instanceof MyBarChart && x > 100 && x < getWidth() - 100) return true;
        if ("cantScroll".equals(v.getTag())) return true;
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //只要把的wrap_content值获取到就行了。
        int maxHeight = 0;
        // Each attached child is measured with the pager's own width spec and no height limit to
        // learn its natural height; with no children the pager gets height 0.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            if (h > maxHeight) maxHeight = h;
        }
        // The tallest child decides: heights 300 and 450 give an exact 450, and super.onMeasure
        // then sizes the pager and its pages to that height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
