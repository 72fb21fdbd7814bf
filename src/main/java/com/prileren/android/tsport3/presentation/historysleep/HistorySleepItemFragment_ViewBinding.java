/*
 * Connects HistorySleepItemFragment to its layout. The constructor finds the bar chart and the
 * total, restful, shallow and awake text views by id in the root view and stores them in the
 * fragment, failing if any is missing or has the wrong type. unbind clears the target and then
 * those fields, and a second call throws IllegalStateException. Afterwards, showData on the
 * fragment returns early because its chart field is null.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.barchart.MyBarChart;

public class HistorySleepItemFragment_ViewBinding implements Unbinder {
  private HistorySleepItemFragment target;

  public HistorySleepItemFragment_ViewBinding(HistorySleepItemFragment target, View source) {
    this.target = target;

    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.history_bar_chart, "field 'mBarChart'", MyBarChart.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.history_total_time, "field 'mTotalTime'", TextView.class);
    target.mRestfulTime = Utils.findRequiredViewAsType(source, R.id.history_restful_time, "field 'mRestfulTime'", TextView.class);
    target.mShallowTime = Utils.findRequiredViewAsType(source, R.id.history_shallow_time, "field 'mShallowTime'", TextView.class);
    target.mAwakeTime = Utils.findRequiredViewAsType(source, R.id.history_awake_time, "field 'mAwakeTime'", TextView.class);
  }

  @Override
  public void unbind() {
    HistorySleepItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarChart = null;
    target.mTotalTime = null;
    target.mRestfulTime = null;
    target.mShallowTime = null;
    target.mAwakeTime = null;
  }
}
