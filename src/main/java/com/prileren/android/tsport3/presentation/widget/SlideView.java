/*
 * Moves a vertical panel with the finger. Dragging down first scrolls its content back to the top,
 * then slides the whole view down to marginTop. Dragging up slides the view back to the parent's
 * top, then scrolls the content until realHeight is reached. dispatchTouchEvent turns each move
 * into a raw-Y delta and hands it to scrollOffset. Meanwhile onInterceptTouchEvent watches the
 * same gesture and sets isIntercept once horizontal travel outweighs vertical, which stops
 * vertical handling until the next down. setParentHeight and setRealHeight supply the limits,
 * which start at zero.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SlideView extends LinearLayout {
    /**
     * Screen Y of the previous event. Raw coordinates are used because layout() moves the view
     * itself, which would shift view-local Y between events.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private final int SCROLL_DURATION = 200;
    VelocityTracker velocityTracker;
    /**
     * Absolute X and Y travel summed since the last down, plus the last local position; the two
     * sums decide whether the gesture is horizontal.
     */
    private float xDistance, yDistance, xLast, yLast;
    private boolean isIntercept;
    private int mMaxSlop;
    /**
     * Visible height, compared with realHeight to bound upward scrolling; marginTop is the lowest
     * top the view is dragged down to.
     */
    int parentHeight = 0;
    int marginTop = 0;
    Context context;
    int realHeight;

    public SlideView(Context context) {
        super(context);
        init(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        velocityTracker = VelocityTracker.obtain();
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mMaxSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public SlideView setParentHeight(int parentHeight, int marginTop) {
        this.parentHeight = parentHeight;
        this.marginTop = marginTop;
        return this;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
        Log.i("realHeight", realHeight + "");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDistance = xDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                if (xDistance > yDistance) {
                    isIntercept = true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event feeds the tracker, but getYVelocity on up returns what the last
        // computeCurrentVelocity call on a move produced, in pixels per second.
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int yV = (int) velocityTracker.getYVelocity();
                Log.i("YVelocity", "YVelocity=" + yV);
                break;
            case MotionEvent.ACTION_MOVE:
                // isIntercept is set by onInterceptTouchEvent while a move passes through
                // super.dispatchTouchEvent below, so it only takes effect from the following move.
                if (isIntercept) {

                } else {
                    final float deltaY = ev.getRawY() - mLastY;
                    mLastY = ev.getRawY();
                    velocityTracker.computeCurrentVelocity(1000);
                    // The value passed on is the pixel distance since the last event, not the
                    // tracker's velocity; raw Y 400 then 430 gives 30, a downward drag.
                    int yVelocity = (int) deltaY;
                    scrollOffset(yVelocity);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears the horizontal flag and stops any running scroller
                // animation, so the drag starts from the current position.
                isIntercept = false;
                mLastY = ev.getRawY();
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Scroll offset is used up before the view moves. For example, scrollY 30 and a delta of 50
     * give scrollY 0, and the extra 20 does not move the view on this call.
     */
    void scrollOffset(int yVelocity) {
        if (yVelocity > 0) {//下滑
            if (getScrollY() > 0) {
                if (getScrollY() - yVelocity < 0) {
                    scrollTo(0, 0);
                } else {
                    scrollBy(0, -yVelocity);
                }
            } else {
                if (getTop() < 0) {

                } else {
                    if (marginTop == getTop()) {//已经已下滑到原始位置。
                    } else {//下滑压缩全屏幕。
                        // Top clamps at marginTop while bottom still moves by the full delta; top
                        // 100, marginTop 120 and delta 50 give top 120 and bottom plus 50.
                        if (getTop() + yVelocity > marginTop) {
                            layout(0, marginTop, getWidth(), getBottom() + yVelocity);
                        } else {
                            layout(0, getTop() + yVelocity, getWidth(), getBottom() + yVelocity);
                        }
                    }
                }
            }
        } else {//上滑
            // Content scrolls only while the view sits at the parent's top; otherwise the view
            // itself slides up first.
            if (getTop() == 0) {//是否占主全屏幕。
                if (getScrollY() + parentHeight == realHeight) {
                } else {
                    // Scrolling stops exactly at realHeight. With parentHeight 800, realHeight
                    // 1200, scrollY 350 and delta -80 the total would reach 1230, so it scrolls by
                    // 50 to scrollY 400.
                    if (getScrollY() + parentHeight - yVelocity < realHeight) {
                        scrollBy(0, -yVelocity);
                    } else {
                        scrollBy(0, realHeight - (getScrollY() + parentHeight));
                    }
                }
            } else {

                if (getTop() + yVelocity > 0) {
                    layout(0, getTop() + yVelocity, getWidth(), getBottom() + yVelocity);
                } else {
                    // Overshooting the top snaps it to 0 and keeps the bottom where it was; a
                    // result of exactly 0 leaves the layout unchanged.
                    if (getTop() + yVelocity < 0) {
                        layout(0, 0, getWidth(), getBottom());
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content keeps its full height (it scrolls inside the view, up to realHeight); the
        // view itself takes the height it is given.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming every event keeps the move stream coming to this view even when no child
        // claims the touch.
        return true;
    }
}
