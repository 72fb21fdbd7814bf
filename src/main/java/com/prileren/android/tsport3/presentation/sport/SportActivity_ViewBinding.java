/*
 * Extends the base activity binding with the left arrow image and toolbar title, wiring a
 * debounced click on the arrow to onBackPressed; unbind clears these before handing off to the
 * base unbind.
 */
package com.prileren.android.tsport3.presentation.sport;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class SportActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SportActivity target;

  /**
   * Kept only so unbind can remove the arrow's click listener.
   */
  private View view2131296532;

  public SportActivity_ViewBinding(SportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SportActivity_ViewBinding(final SportActivity target, View source) {
    // The base binding runs first, so base fields are set before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
  }

  @Override
  public void unbind() {
    SportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftImage = null;
    target.toolbar_title = null;

    view2131296532.setOnClickListener(null);
    view2131296532 = null;

    // Called last, after this class's own fields and listener are released.
    super.unbind();
  }
}
