/*
 * Looks up the chart and the date-range text in a page's layout and stores them in its fields;
 * unbind clears both, and a second unbind throws because target is already null.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.HChart;

public class HistoryHeartrateItemFragment_ViewBinding implements Unbinder {
  private HistoryHeartrateItemFragment target;

  public HistoryHeartrateItemFragment_ViewBinding(HistoryHeartrateItemFragment target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type, throws here with the field named in the message.
    target.hChart = Utils.findRequiredViewAsType(source, R.id.hchart, "field 'hChart'", HChart.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryHeartrateItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hChart = null;
    target.tv_time = null;
  }
}
