/*
 * Binds the tab layout and pager of SportDetailFragment from an inflated root, and clears them
 * again on unbind.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;

public class SportDetailFragment_ViewBinding implements Unbinder {
  private SportDetailFragment target;

  public SportDetailFragment_ViewBinding(SportDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sport_detail_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.maincontent_viewPager, "field 'mViewPager'", ViewPagerCompat.class);
  }

  @Override
  public void unbind() {
    SportDetailFragment target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
