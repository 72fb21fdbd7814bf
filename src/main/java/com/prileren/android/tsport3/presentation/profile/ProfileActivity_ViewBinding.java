/*
 * Butter Knife binding for ProfileActivity: it finds the left_image view, stores it in mLeftImage
 * and routes its clicks to onBackPressed. unbind undoes this in reverse before the base binding
 * clears its own views.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class ProfileActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProfileActivity target;

  private View leftImageView;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // The window's decor view is used as the root when searching for bound views.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the text names the field and method for that
    // error.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftImageView = view;
    // The debouncing listener drops a click that comes too soon after one already being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftImage = null;

    leftImageView.setOnClickListener(null);
    leftImageView = null;

    // The base bindings are cleared last, after this class's own references.
    super.unbind();
  }
}
