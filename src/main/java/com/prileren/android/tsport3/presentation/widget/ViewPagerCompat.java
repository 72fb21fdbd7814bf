/*
 * A ViewPager whose swipe paging can be switched off, and which leaves horizontal drags to map and
 * chart children. When scrollEnable is false both touch entry points return false, so drags never
 * page. canScroll tells the pager whether a child can take the drag.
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

public class ViewPagerCompat extends ViewPager {
    private boolean scrollEnable = true;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here and in onTouchEvent lets children keep the whole gesture.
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

    public ViewPagerCompat setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
        return this;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Map and chart views claim the drag unless it lies within 100 px of a side, so edge drags
        // still page. x is in v's coordinates while the bound uses the pager's width. A view
        // tagged cantScroll claims the drag anywhere.
        if (v instanceof MapView && x > 100 && x < getWidth() - 100) return true;
        if (v instanceof LineChart && x > 100 && x < getWidth() - 100) return true;
        if (v instanceof HeartChart && x > 100 && x < getWidth() - 100) return true;
        if (v instanceof MyBarChart && x > 100 && x < getWidth() - 100) return true;
        if ("cantScroll".equals(v.getTag())) return true;
        return super.canScroll(v, checkV, dx, x, y);
    }
}
