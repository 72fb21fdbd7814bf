/*
 * Binds FindingDeviceActivity's left arrow image to mLeftImage and sends its clicks to
 * onBackPressed, on top of the bindings made by BaseActivity_ViewBinding; unbind undoes both.
 */
package com.prileren.android.tsport3.presentation.finding;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class FindingDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FindingDeviceActivity target;

  private View view2131296532;

  public FindingDeviceActivity_ViewBinding(FindingDeviceActivity target) {
    // When no source view is given, the lookup searches the window's decor view, so it covers the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public FindingDeviceActivity_ViewBinding(final FindingDeviceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout has no left_image view, with the field and method named in the message.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    FindingDeviceActivity target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftImage = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view2131296532.setOnClickListener(null);
    view2131296532 = null;

    super.unbind();
  }
}
