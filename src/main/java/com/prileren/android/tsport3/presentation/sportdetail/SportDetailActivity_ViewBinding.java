package com.prileren.android.tsport3.presentation.sportdetail;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

/**
 * Binds SportDetailActivity's two toolbar images and their click handlers on top of what
 * BaseActivity_ViewBinding binds. Each clickable view is kept in a field so unbind can detach its
 * listener later.
 */
public class SportDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SportDetailActivity target;

  private View leftView;

  private View rightView;

  public SportDetailActivity_ViewBinding(SportDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public SportDetailActivity_ViewBinding(final SportDetailActivity target, View source) {
    // The base binding runs first, so the inherited fields are set before the toolbar images are
    // looked up.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap on back runs onBackPressed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_image, "field 'mRightImage' and method 'onMorePressed'");
    target.mRightImage = Utils.castView(view, R.id.right_image, "field 'mRightImage'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorePressed();
      }
    });
  }

  @Override
  public void unbind() {
    SportDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftImage = null;
    target.mRightImage = null;

    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    super.unbind();
  }
}
