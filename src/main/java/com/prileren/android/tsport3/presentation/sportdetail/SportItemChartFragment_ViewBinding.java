/*
 * Connects SportItemChartFragment's view fields to the inflated chart layout and later clears
 * them. The constructor looks up each id in the source view and assigns the result to the target.
 * unbind nulls the same ten fields and drops the target reference, so a second unbind is detected.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.prileren.android.tsport3.R;

public class SportItemChartFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which also marks the binding as already cleared.
   */
  private SportItemChartFragment target;

  public SportItemChartFragment_ViewBinding(SportItemChartFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a layout lacking any of these ids fails at bind time.
    target.mSpeedChart = Utils.findRequiredViewAsType(source, R.id.speed_chart, "field 'mSpeedChart'", LineChart.class);
    target.mHeartrateChart = Utils.findRequiredViewAsType(source, R.id.heartrate_chart, "field 'mHeartrateChart'", LineChart.class);
    target.mAvgSpeedText = Utils.findRequiredViewAsType(source, R.id.chart_avg_speed, "field 'mAvgSpeedText'", TextView.class);
    target.mMinSpeedText = Utils.findRequiredViewAsType(source, R.id.chart_max_speed, "field 'mMinSpeedText'", TextView.class);
    target.mAvgHeartrateText = Utils.findRequiredViewAsType(source, R.id.chart_avg_heartrate, "field 'mAvgHeartrateText'", TextView.class);
    target.mMaxHeartrateText = Utils.findRequiredViewAsType(source, R.id.chart_max_heartrate, "field 'mMaxHeartrateText'", TextView.class);
    target.mAvgFreqText = Utils.findRequiredViewAsType(source, R.id.chart_avg_freq, "field 'mAvgFreqText'", TextView.class);
    target.mMaxFreqText = Utils.findRequiredViewAsType(source, R.id.chart_max_freq, "field 'mMaxFreqText'", TextView.class);
    target.mFreqChart = Utils.findRequiredViewAsType(source, R.id.freq_chart, "field 'mFreqChart'", LineChart.class);

    // ll_freq is taken as a plain View, so only its presence is checked, not its type.
    target.ll_freq = Utils.findRequiredView(source, R.id.ll_freq, "field 'll_freq'");
  }

  @Override
  public void unbind() {
    SportItemChartFragment target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpeedChart = null;
    target.mHeartrateChart = null;
    target.mAvgSpeedText = null;
    target.mMinSpeedText = null;
    target.mAvgHeartrateText = null;
    target.mMaxHeartrateText = null;
    target.mAvgFreqText = null;
    target.mMaxFreqText = null;
    target.mFreqChart = null;
    target.ll_freq = null;
  }
}
