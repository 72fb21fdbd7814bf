/*
 * Connects HistorySleepFragment to its layout. The constructor looks up the tab strip, the pager
 * and the three summary text views by id in the given root view and stores them in the fragment's
 * fields, failing if a view is missing or has the wrong type. unbind nulls those fields and clears
 * the target.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.tsport3.R;

public class HistorySleepFragment_ViewBinding implements Unbinder {
  private HistorySleepFragment target;

  public HistorySleepFragment_ViewBinding(HistorySleepFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.history_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.history_viewpager, "field 'mViewPager'", ViewPager.class);
    target.tv_total_sleep_time = Utils.findRequiredViewAsType(source, R.id.tv_total_sleep_time, "field 'tv_total_sleep_time'", TextView.class);
    target.tv_sleep_start = Utils.findRequiredViewAsType(source, R.id.tv_sleep_start, "field 'tv_sleep_start'", TextView.class);
    target.tv_sleep_end = Utils.findRequiredViewAsType(source, R.id.tv_sleep_end, "field 'tv_sleep_end'", TextView.class);
  }

  @Override
  public void unbind() {
    HistorySleepFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the check above throws IllegalStateException on
    // any repeated unbind.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.tv_total_sleep_time = null;
    target.tv_sleep_start = null;
    target.tv_sleep_end = null;
  }
}
