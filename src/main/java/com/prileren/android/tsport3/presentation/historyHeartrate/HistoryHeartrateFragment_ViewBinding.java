/*
 * Links the heart-rate history fragment to its layout. The constructor looks up six views by id in
 * the given root, checks the type of each and stores it in the matching field, and unbind sets
 * those fields back to null. unbind may run only once per binding.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;

public class HistoryHeartrateFragment_ViewBinding implements Unbinder {
  private HistoryHeartrateFragment target;

  public HistoryHeartrateFragment_ViewBinding(HistoryHeartrateFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is of another
    // type, naming the field in the message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.history_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.history_viewpager, "field 'mViewPager'", ViewPagerCompat.class);
    target.tv_last_heartrate = Utils.findRequiredViewAsType(source, R.id.tv_last_heartrate, "field 'tv_last_heartrate'", TextView.class);
    target.tv_resting = Utils.findRequiredViewAsType(source, R.id.tv_resting, "field 'tv_resting'", TextView.class);
    target.tv_min = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tv_min'", TextView.class);
    target.tv_max = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tv_max'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryHeartrateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail with the exception above rather
    // than touch the fragment again.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.tv_last_heartrate = null;
    target.tv_resting = null;
    target.tv_min = null;
    target.tv_max = null;
  }
}
