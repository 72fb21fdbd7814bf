/*
 * Connects SportCommonFragment's view fields to the views inside an inflated layout, and
 * disconnects them again. The constructor looks up every id under the given root and stores the
 * cast view in the matching field. unbind sets all those fields back to null and forgets the
 * fragment, so a binding can be cleared only once.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.SlideView;

public class SportCommonFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null state to detect a second call.
   */
  private SportCommonFragment target;

  /**
   * findRequiredViewAsType throws IllegalStateException when source has no view with the id or the
   * view is not of the given class. The quoted field name goes into that message, so a layout
   * missing any of these ids fails here rather than at first use.
   */
  public SportCommonFragment_ViewBinding(SportCommonFragment target, View source) {
    this.target = target;

    target.slideview = Utils.findRequiredViewAsType(source, R.id.slideview, "field 'slideview'", SlideView.class);
    target.mDistanceView = Utils.findRequiredViewAsType(source, R.id.sport_distance_value, "field 'mDistanceView'", TextView.class);
    target.mAvgPace = Utils.findRequiredViewAsType(source, R.id.sport_speed_value, "field 'mAvgPace'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.sport_time_value, "field 'mTotalTime'", TextView.class);
    target.mCalorie = Utils.findRequiredViewAsType(source, R.id.sport_cal_value, "field 'mCalorie'", TextView.class);
    target.sport_cadence_value = Utils.findRequiredViewAsType(source, R.id.sport_cadence_value, "field 'sport_cadence_value'", TextView.class);
    target.sport_steps_value = Utils.findRequiredViewAsType(source, R.id.sport_steps_value, "field 'sport_steps_value'", TextView.class);
    target.sport_heart_rate_value = Utils.findRequiredViewAsType(source, R.id.sport_heart_rate_value, "field 'sport_heart_rate_value'", TextView.class);
    target.chart_avg_heartrate = Utils.findRequiredViewAsType(source, R.id.chart_avg_heartrate, "field 'chart_avg_heartrate'", TextView.class);
    target.avg_pace_value = Utils.findRequiredViewAsType(source, R.id.avg_pace_value, "field 'avg_pace_value'", TextView.class);
    target.fast_pace_value = Utils.findRequiredViewAsType(source, R.id.fast_pace_value, "field 'fast_pace_value'", TextView.class);
    target.chart_avg_speed = Utils.findRequiredViewAsType(source, R.id.chart_avg_speed, "field 'chart_avg_speed'", TextView.class);
    target.chart_max_speed = Utils.findRequiredViewAsType(source, R.id.chart_max_speed, "field 'chart_max_speed'", TextView.class);
    target.chart_avg_freq = Utils.findRequiredViewAsType(source, R.id.chart_avg_freq, "field 'chart_avg_freq'", TextView.class);
    target.chart_max_freq = Utils.findRequiredViewAsType(source, R.id.chart_max_freq, "field 'chart_max_freq'", TextView.class);
    target.sport_start_time = Utils.findRequiredViewAsType(source, R.id.sport_start_time, "field 'sport_start_time'", TextView.class);
    target.mSpeedChart = Utils.findRequiredViewAsType(source, R.id.speed_chart, "field 'mSpeedChart'", LineChart.class);
    target.mHeartrateChart = Utils.findRequiredViewAsType(source, R.id.heartrate_chart, "field 'mHeartrateChart'", LineChart.class);
    target.mFreqChart = Utils.findRequiredViewAsType(source, R.id.freq_chart, "field 'mFreqChart'", LineChart.class);
    target.ll_pace = Utils.findRequiredViewAsType(source, R.id.ll_pace, "field 'll_pace'", LinearLayout.class);
    target.ll_freq = Utils.findRequiredViewAsType(source, R.id.ll_freq, "field 'll_freq'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SportCommonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slideview = null;
    target.mDistanceView = null;
    target.mAvgPace = null;
    target.mTotalTime = null;
    target.mCalorie = null;
    target.sport_cadence_value = null;
    target.sport_steps_value = null;
    target.sport_heart_rate_value = null;
    target.chart_avg_heartrate = null;
    target.avg_pace_value = null;
    target.fast_pace_value = null;
    target.chart_avg_speed = null;
    target.chart_max_speed = null;
    target.chart_avg_freq = null;
    target.chart_max_freq = null;
    target.sport_start_time = null;
    target.mSpeedChart = null;
    target.mHeartrateChart = null;
    target.mFreqChart = null;
    target.ll_pace = null;
    target.ll_freq = null;
  }
}
