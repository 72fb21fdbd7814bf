/*
 * Finds the main screen's pager, bottom navigation, title-bar views, online and user-state views,
 * pull-to-refresh layout and pull header by id. Each one is stored in an AcMain field. A click on
 * the person image is routed to AcMain.home_persion_img. unbind() nulls every field it set and
 * detaches that one listener, after which the binding cannot be used again.
 */
package com.prileren.android.tsport3.newface.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.PullHeaderView;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds AcMain's views and clicks.
 */
public class AcMain_ViewBinding implements Unbinder {
  /**
   * Null once unbind() has run; that is the guard against unbinding twice.
   */
  private AcMain target;

  /**
   * The only view with a listener, so it is the only one kept for unbind().
   */
  private View view_home_person_img;

  @UiThread
  public AcMain_ViewBinding(AcMain target) {
    // Bound against the decor view, so every id in the activity's layout can be reached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcMain_ViewBinding(final AcMain target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view is not of the given class. The
    // quoted string names the field in the message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.maincontent_viewPager, "field 'mViewPager'", ViewPagerCompat.class);
    target.mBottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigation'", BottomNavigationBar.class);
    // The same view fills a field and gets a click handler, so it is looked up once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.home_person_img, "field 'home_person_img' and method 'home_persion_img'");
    target.home_person_img = Utils.castView(view, R.id.home_person_img, "field 'home_person_img'", ImageView.class);
    view_home_person_img = view;
    // Quick repeated taps are collapsed by ButterKnife's debouncing listener, so the handler does
    // not run again for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.home_persion_img();
      }
    });
    target.tv_home_title = Utils.findRequiredViewAsType(source, R.id.tv_home_title, "field 'tv_home_title'", TextView.class);
    target.home_online_img = Utils.findRequiredViewAsType(source, R.id.home_online_img, "field 'home_online_img'", ImageView.class);
    target.home_online_txt = Utils.findRequiredViewAsType(source, R.id.home_online_txt, "field 'home_online_txt'", TextView.class);
    target.home_user_name = Utils.findRequiredViewAsType(source, R.id.home_user_name, "field 'home_user_name'", TextView.class);
    target.home_user_last_login = Utils.findRequiredViewAsType(source, R.id.home_user_last_login, "field 'home_user_last_login'", TextView.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    // The class given here must match the layout's element. If ll_user_state is not a
    // RelativeLayout in the layout, binding fails.
    target.ll_user_state = Utils.findRequiredViewAsType(source, R.id.ll_user_state, "field 'll_user_state'", RelativeLayout.class);
    target.ll_device_state = Utils.findRequiredViewAsType(source, R.id.ll_device_state, "field 'll_device_state'", LinearLayout.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.pull_head_view = Utils.findRequiredViewAsType(source, R.id.pull_head_view, "field 'pull_head_view'", PullHeaderView.class);
  }

  @Override
  public void unbind() {
    AcMain target = this.target;
    // Calling unbind() twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be collected while the activity object lives on.
    target.mViewPager = null;
    target.mBottomNavigation = null;
    target.home_person_img = null;
    target.tv_home_title = null;
    target.home_online_img = null;
    target.home_online_txt = null;
    target.home_user_name = null;
    target.home_user_last_login = null;
    target.rl_title = null;
    target.ll_user_state = null;
    target.ll_device_state = null;
    target.smartRefreshLayout = null;
    target.pull_head_view = null;

    // Removing the listener drops the anonymous class that holds the activity.
    view_home_person_img.setOnClickListener(null);
    view_home_person_img = null;
  }
}
