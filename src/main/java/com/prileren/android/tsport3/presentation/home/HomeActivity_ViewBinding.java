/*
 * Binds HomeActivity's four toolbar views to its fields and sends clicks on the right image,
 * through a debouncing listener, to onClickSync. The one-argument constructor binds against the
 * window's decor view. unbind clears each bound field and the click listener and may run only
 * once; a second call throws IllegalStateException.
 */
package com.prileren.android.tsport3.presentation.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HomeActivity target;

  private View rightImageView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.right_image, "field 'mRightImage' and method 'onClickSync'");
    target.mRightImage = Utils.castView(view, R.id.right_image, "field 'mRightImage'", ImageView.class);
    // The view is kept so unbind can detach its click listener later.
    rightImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSync();
      }
    });
    target.watch_image = Utils.findRequiredViewAsType(source, R.id.watch_image, "field 'watch_image'", ImageView.class);
    target.mLeftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.toolbar_location, "field 'txtLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRightImage = null;
    target.watch_image = null;
    target.mLeftImage = null;
    target.txtLocation = null;

    rightImageView.setOnClickListener(null);
    rightImageView = null;

    super.unbind();
  }
}
