/*
 * Binds SelectPhotoWindow's view fields to views found in an inflated layout and routes the cancel
 * button to onClickCancel through a debounced click listener. The constructor performs all lookups
 * and throws if a required view is missing or has the wrong type; unbind reverses each assignment
 * and clears the listener.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class SelectPhotoWindow_ViewBinding implements Unbinder {
  private SelectPhotoWindow target;

  /**
   * Kept separately so unbind can detach the click listener after the target's field is cleared.
   */
  private View btnCancelView;

  public SelectPhotoWindow_ViewBinding(SelectPhotoWindow target, View source) {
    this.target = target;

    target.mPopLayout = Utils.findRequiredViewAsType(source, R.id.pop_layout, "field 'mPopLayout'",
        LinearLayout.class);
    target.btn_take_photo = Utils.findRequiredViewAsType(source, R.id.btn_take_photo,
        "field 'btn_take_photo'", Button.class);
    target.btn_pick_photo = Utils.findRequiredViewAsType(source, R.id.btn_pick_photo,
        "field 'btn_pick_photo'", Button.class);
    View view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onClickCancel'");
    target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    btnCancelView = view;
    // The debouncing listener drops rapid repeat clicks so cancel fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClickCancel();
      }
    });
  }

  @Override public void unbind() {
    SelectPhotoWindow target = this.target;
    // A second unbind call is rejected because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPopLayout = null;
    target.btn_take_photo = null;
    target.btn_pick_photo = null;
    target.btn_cancel = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
