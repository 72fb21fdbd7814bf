/*
 * Connects SportItemDetailFragment's nine value text views and three row containers to the
 * inflated layout, and clears them again on unbind. The constructor assigns each looked-up view to
 * the target's field. unbind nulls the same twelve fields and drops the target reference, so
 * calling it twice is detected.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class SportItemDetailFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which also marks the binding as already cleared.
   */
  private SportItemDetailFragment target;

  public SportItemDetailFragment_ViewBinding(SportItemDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, so an incomplete
    // layout fails at bind time.
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.sport_distance_value, "field 'mDistance'", TextView.class);
    target.mSteps = Utils.findRequiredViewAsType(source, R.id.sport_steps_value, "field 'mSteps'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.sport_time_value, "field 'mDuration'", TextView.class);
    target.mCalorie = Utils.findRequiredViewAsType(source, R.id.sport_cal_value, "field 'mCalorie'", TextView.class);
    target.mAvgPace = Utils.findRequiredViewAsType(source, R.id.avg_pace_value, "field 'mAvgPace'", TextView.class);
    target.mAvgSpeed = Utils.findRequiredViewAsType(source, R.id.avg_speed_value, "field 'mAvgSpeed'", TextView.class);
    target.mStrideFreq = Utils.findRequiredViewAsType(source, R.id.stride_freq_value, "field 'mStrideFreq'", TextView.class);
    target.mStrideLen = Utils.findRequiredViewAsType(source, R.id.stride_len_value, "field 'mStrideLen'", TextView.class);
    target.mHeartRate = Utils.findRequiredViewAsType(source, R.id.heart_rate_value, "field 'mHeartRate'", TextView.class);

    // The row containers are taken as plain Views, so only their presence is checked.
    target.ll_steps = Utils.findRequiredView(source, R.id.ll_steps, "field 'll_steps'");
    target.rl_freq = Utils.findRequiredView(source, R.id.rl_freq, "field 'rl_freq'");
    target.rl_len = Utils.findRequiredView(source, R.id.rl_len, "field 'rl_len'");
  }

  @Override
  public void unbind() {
    SportItemDetailFragment target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDistance = null;
    target.mSteps = null;
    target.mDuration = null;
    target.mCalorie = null;
    target.mAvgPace = null;
    target.mAvgSpeed = null;
    target.mStrideFreq = null;
    target.mStrideLen = null;
    target.mHeartRate = null;
    target.ll_steps = null;
    target.rl_freq = null;
    target.rl_len = null;
  }
}
