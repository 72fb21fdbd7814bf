/*
 * Binds the activity's toolbar, title, back arrow and alarm list, and wires clicks on the left
 * arrow and the add button to onBackPressed and add_button. The one-argument constructor searches
 * the window's decor view. unbind clears the fields and removes both click listeners, and throws
 * if called twice.
 */
package com.prileren.android.tsport3.presentation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class AcAlarmClock_ViewBinding implements Unbinder {
  private AcAlarmClock target;

  /**
   * Kept so unbind can detach the left arrow's click listener.
   */
  private View view7f090114;

  /**
   * Kept so unbind can detach the add button's listener, since that button has no field on the
   * activity.
   */
  private View view7f090041;

  public AcAlarmClock_ViewBinding(AcAlarmClock target) {
    this(target, target.getWindow().getDecorView());
  }

  public AcAlarmClock_ViewBinding(final AcAlarmClock target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    // One lookup serves both the mLeftImage field and the click binding, so the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    view7f090114 = view;
    // The debouncing listener filters out rapid repeat taps before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.alarm_clock_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_button, "method 'add_button'");
    view7f090041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add_button();
      }
    });
  }

  @Override
  public void unbind() {
    AcAlarmClock target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.mLeftImage = null;
    target.mRecyclerView = null;

    view7f090114.setOnClickListener(null);
    view7f090114 = null;
    view7f090041.setOnClickListener(null);
    view7f090041 = null;
  }
}
