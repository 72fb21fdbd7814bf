/*
 * Connects SleepFragment's bound fields and its click handler to views in an inflated layout, and
 * can undo that. The constructor looks up each id in source and throws IllegalStateException
 * naming the field when a view is missing or has the wrong type. It also gives the circle view a
 * debouncing listener that calls onClickStepsView. unbind nulls every field and removes the
 * listener; it can run only once, and a second call throws. ButterKnife.bind in
 * SleepFragment.onCreateView creates this object.
 */
package com.prileren.android.tsport3.presentation.sleep;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

public class SleepFragment_ViewBinding implements Unbinder {
  private SleepFragment target;

  /**
   * Kept only so unbind can remove the click listener from the same view.
   */
  private View mSleepCircleView;

  public SleepFragment_ViewBinding(final SleepFragment target, View source) {
    this.target = target;

    View view;
    // The description string becomes part of the exception message if the id is not found in
    // source.
    view = Utils.findRequiredView(source, R.id.sleep_circle_view, "field 'mTotalSleep' and method 'onClickStepsView'");
    target.mTotalSleep = Utils.castView(view, R.id.sleep_circle_view, "field 'mTotalSleep'", RelativeLayout.class);
    mSleepCircleView = view;
    // The debouncing listener ignores rapid repeat clicks before passing a click on to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickStepsView();
      }
    });
    target.mSleepBar = Utils.findRequiredViewAsType(source, R.id.sleep_total_bar, "field 'mSleepBar'", CircularSeekBar.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.sleep_total_text, "field 'mTotalTime'", TextView.class);
    target.mDeepTime = Utils.findRequiredViewAsType(source, R.id.sleep_deep_value, "field 'mDeepTime'", TextView.class);
    target.mShallowTime = Utils.findRequiredViewAsType(source, R.id.sleep_shallow_value, "field 'mShallowTime'", TextView.class);
    target.mBadTime = Utils.findRequiredViewAsType(source, R.id.sleep_bad_value, "field 'mBadTime'", TextView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.sleep_start_time, "field 'mStartTime'", TextView.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.sleep_end_time, "field 'mEndTime'", TextView.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.sleep_bar_chart, "field 'mBarChart'", BarChart.class);
    target.sleep_info = Utils.findRequiredViewAsType(source, R.id.sleep_info, "field 'sleep_info'", TextView.class);
  }

  @Override
  public void unbind() {
    SleepFragment target = this.target;
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalSleep = null;
    target.mSleepBar = null;
    target.mTotalTime = null;
    target.mDeepTime = null;
    target.mShallowTime = null;
    target.mBadTime = null;
    target.mStartTime = null;
    target.mEndTime = null;
    target.mBarChart = null;
    target.sleep_info = null;

    mSleepCircleView.setOnClickListener(null);
    mSleepCircleView = null;
  }
}
