/*
 * Binds the splash layout's pager, welcome button and indicator into SplashActivity's fields and
 * routes button clicks to welcome(); unbind reverses this and may run only once.
 */
package com.prileren.android.tsport3.presentation.splash;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

import me.relex.circleindicator.CircleIndicator;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Holds the welcome button so unbind can detach its click listener.
   */
  private View view2131296751;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // Without an explicit root, views are looked up from the window's decor view, so
    // setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.splash_viewpager, "field 'mViewPager'", ViewPager.class);
    // The required-view lookups throw when the id is absent rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.splash_welcome, "field 'mWelcomeButton' and method 'welcome'");
    target.mWelcomeButton = Utils.castView(view, R.id.splash_welcome, "field 'mWelcomeButton'", Button.class);
    view2131296751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.welcome();
      }
    });
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.splash_indicator, "field 'mIndicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, since the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mWelcomeButton = null;
    target.mIndicator = null;

    view2131296751.setOnClickListener(null);
    view2131296751 = null;
  }
}
