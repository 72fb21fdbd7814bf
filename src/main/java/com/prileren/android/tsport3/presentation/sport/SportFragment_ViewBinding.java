/*
 * Looks up the seven views of the sport fragment layout from the given root and stores them in the
 * fragment's fields; unbind sets them all back to null and may run only once.
 */
package com.prileren.android.tsport3.presentation.sport;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.tsport3.R;

public class SportFragment_ViewBinding implements Unbinder {
  private SportFragment target;

  /**
   * Unlike the activity bindings, the root view must be passed in, since a fragment's views live
   * under the view it inflated.
   */
  public SportFragment_ViewBinding(SportFragment target, View source) {
    this.target = target;

    target.mNoData = Utils.findRequiredViewAsType(source, R.id.sport_nodata, "field 'mNoData'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.sport_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.sport_month_tabs, "field 'tableLayout'", TabLayout.class);
    target.tv_last_sport = Utils.findRequiredViewAsType(source, R.id.tv_last_sport, "field 'tv_last_sport'", TextView.class);
    target.tv_calorie = Utils.findRequiredViewAsType(source, R.id.tv_calorie, "field 'tv_calorie'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_finish_times = Utils.findRequiredViewAsType(source, R.id.tv_finish_times, "field 'tv_finish_times'", TextView.class);
  }

  @Override
  public void unbind() {
    SportFragment target = this.target;
    // Calling unbind twice throws because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoData = null;
    target.mRecyclerView = null;
    target.tableLayout = null;
    target.tv_last_sport = null;
    target.tv_calorie = null;
    target.tv_time = null;
    target.tv_finish_times = null;
  }
}
