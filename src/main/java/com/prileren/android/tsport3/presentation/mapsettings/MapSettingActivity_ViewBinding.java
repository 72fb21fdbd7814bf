/*
 * Connects MapSettingActivity's annotated fields and the arrow click to views in its layout, and
 * undoes all of it in unbind. The one-argument constructor searches the window's decor view.
 */
package com.prileren.android.tsport3.presentation.mapsettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class MapSettingActivity_ViewBinding implements Unbinder {
  private MapSettingActivity target;

  private View leftImageView;

  public MapSettingActivity_ViewBinding(MapSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapSettingActivity_ViewBinding(final MapSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or of the wrong type; the quoted text names the
    // field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftImageView = view;
    // The debouncing listener drops repeated clicks that arrive together, so onBackPressed runs
    // once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    MapSettingActivity target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.mLeftImage = null;

    // The listener is removed so the view no longer holds a reference to the activity.
    leftImageView.setOnClickListener(null);
    leftImageView = null;
  }
}
