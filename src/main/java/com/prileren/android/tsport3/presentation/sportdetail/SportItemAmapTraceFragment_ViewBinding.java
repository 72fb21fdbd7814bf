/*
 * Binds the fragment's two layout views by id when constructed and clears those fields on unbind;
 * the required-view lookups throw if either id is missing from the source view.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class SportItemAmapTraceFragment_ViewBinding implements Unbinder {
  private SportItemAmapTraceFragment target;

  @UiThread
  public SportItemAmapTraceFragment_ViewBinding(SportItemAmapTraceFragment target, View source) {
    this.target = target;

    target.parentContent = Utils.findRequiredViewAsType(source, R.id.flayout, "field 'parentContent'", FrameLayout.class);
    target.parentContent1 = Utils.findRequiredView(source, R.id.flayout1, "field 'parentContent1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SportItemAmapTraceFragment target = this.target;
    // Bindings can be cleared only once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentContent = null;
    target.parentContent1 = null;
  }
}
