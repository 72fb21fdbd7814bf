/*
 * Wires the fragment's annotated fields to the views inside source by their ids and routes taps on
 * the total-steps area to onClickStepsView. Each lookup fails with the given field description if
 * the view is absent or of another type. unbind reverses this: it nulls every bound field and
 * detaches the click listener. It may be called only once.
 */
package com.prileren.android.tsport3.presentation.steps;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

public class StepsFragment_ViewBinding implements Unbinder {
  private StepsFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view that received it.
   */
  private View totalStepsView;

  public StepsFragment_ViewBinding(final StepsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.total_steps_view, "field 'mTotalSteps' and method 'onClickStepsView'");
    target.mTotalSteps = Utils.castView(view, R.id.total_steps_view, "field 'mTotalSteps'", RelativeLayout.class);
    totalStepsView = view;
    // The debouncing listener ignores clicks that arrive too close together before it calls
    // onClickStepsView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickStepsView();
      }
    });
    target.mStepsBar = Utils.findRequiredViewAsType(source, R.id.steps_bar, "field 'mStepsBar'", CircularSeekBar.class);
    target.mSteps = Utils.findRequiredViewAsType(source, R.id.steps_text, "field 'mSteps'", TextView.class);
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.distance_value, "field 'mDistance'", TextView.class);
    target.mCalorie = Utils.findRequiredViewAsType(source, R.id.calorie_value, "field 'mCalorie'", TextView.class);
    target.mHourStepsInfo = Utils.findRequiredViewAsType(source, R.id.hour_steps_info, "field 'mHourStepsInfo'", TextView.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'mBarChart'", BarChart.class);
    target.tvGPS = Utils.findRequiredViewAsType(source, R.id.tv_gps, "field 'tvGPS'", TextView.class);
  }

  @Override
  public void unbind() {
    StepsFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalSteps = null;
    target.mStepsBar = null;
    target.mSteps = null;
    target.mDistance = null;
    target.mCalorie = null;
    target.mHourStepsInfo = null;
    target.mBarChart = null;
    target.tvGPS = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    totalStepsView.setOnClickListener(null);
    totalStepsView = null;
  }
}
