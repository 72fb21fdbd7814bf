/*
 * Binds FindingFragment's find image and state label from the inflated fragment view and sends
 * image clicks to onClickFind. unbind clears both fields and the listener, and it throws if called
 * a second time.
 */
package com.prileren.android.tsport3.presentation.finding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class FindingFragment_ViewBinding implements Unbinder {
  private FindingFragment target;

  private View view2131296429;

  public FindingFragment_ViewBinding(final FindingFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its view is missing, so fragment_finding must contain find_image and
    // find_state.
    view = Utils.findRequiredView(source, R.id.find_image, "field 'mFindImage' and method 'onClickFind'");
    target.mFindImage = Utils.castView(view, R.id.find_image, "field 'mFindImage'", ImageView.class);
    view2131296429 = view;
    // The debouncing listener ignores clicks that arrive before the previous click has been
    // processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFind();
      }
    });
    target.mFindState = Utils.findRequiredViewAsType(source, R.id.find_state, "field 'mFindState'", TextView.class);
  }

  @Override
  public void unbind() {
    FindingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFindImage = null;
    target.mFindState = null;

    view2131296429.setOnClickListener(null);
    view2131296429 = null;
  }
}
