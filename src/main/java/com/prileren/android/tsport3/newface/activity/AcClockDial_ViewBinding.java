/*
 * Finds each view of the AcClockDial screen in the given root, casts it and stores it in the
 * activity's fields. It wires the back arrow to onBackPressed and the custom-face image to
 * img_custom. unbind() undoes this exactly once: it nulls the fields and removes both click
 * listeners.
 */
package com.prileren.android.tsport3.newface.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.prileren.android.tsport3.R;

/**
 * Binds AcClockDial's views and clicks.
 */
public class AcClockDial_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second call is detected.
   */
  private AcClockDial target;

  /**
   * Kept only so that unbind() can detach this view's click listener.
   */
  private View view_img_custom;
  private View view_left_image;

  @UiThread
  public AcClockDial_ViewBinding(AcClockDial target) {
    // An activity is bound against its window's decor view, so ids anywhere in its layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcClockDial_ViewBinding(final AcClockDial target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type. The quoted text
    // names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    view_left_image = view;
    // ButterKnife's debouncing listener drops taps that come in quick succession, so one burst of
    // taps runs onBackPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.img_bg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'img_bg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_custom, "field 'img_custom' and method 'img_custom'");
    target.img_custom = Utils.castView(view, R.id.img_custom, "field 'img_custom'", ImageView.class);
    view_img_custom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.img_custom();
      }
    });
  }

  @Override
  public void unbind() {
    AcClockDial target = this.target;
    // A second call fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mToolbar = null;
    target.mLeftImage = null;
    target.recyclerView = null;
    target.img_bg = null;
    target.img_custom = null;

    // Detaching the listeners releases the anonymous classes that hold a reference to the
    // activity.
    view_img_custom.setOnClickListener(null);
    view_img_custom = null;
    view_left_image.setOnClickListener(null);
    view_left_image = null;
  }
}
