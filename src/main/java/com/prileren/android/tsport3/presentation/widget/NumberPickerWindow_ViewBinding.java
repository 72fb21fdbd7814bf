/*
 * Connects a NumberPickerWindow to its inflated layout. The constructor looks up each view by id,
 * stores it in the target's public field, and wires the two buttons to onClickCancel and
 * onClickSave. It keeps the button views so that unbind can remove their listeners. unbind clears
 * the field references and may run once.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class NumberPickerWindow_ViewBinding implements Unbinder {
  private NumberPickerWindow target;

  /**
   * Holds the cancel and save buttons so unbind can remove their click listeners.
   */
  private View view7f090066;

  private View view7f0901a3;

  public NumberPickerWindow_ViewBinding(NumberPickerWindow target, View source) {
    this.target = target;

    View view;
    // The description strings name the field and method for the error raised when a required view
    // is missing or of the wrong type.
    target.mPopLayout = Utils.findRequiredViewAsType(source, R.id.pop_layout, "field 'mPopLayout'", LinearLayout.class);
    target.mNumberPicker = Utils.findRequiredViewAsType(source, R.id.info_picker, "field 'mNumberPicker'", NumberPicker.class);
    target.mPickerText = Utils.findRequiredViewAsType(source, R.id.picker_text, "field 'mPickerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cacel_button, "field 'mCancelButton' and method 'onClickCancel'");
    target.mCancelButton = Utils.castView(view, R.id.cacel_button, "field 'mCancelButton'", Button.class);
    view7f090066 = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap triggers one cancel
    // or save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'onClickSave'");
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", Button.class);
    view7f0901a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
  }

  @Override
  public void unbind() {
    NumberPickerWindow target = this.target;
    // A second unbind throws instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPopLayout = null;
    target.mNumberPicker = null;
    target.mPickerText = null;
    target.mCancelButton = null;
    target.mSaveButton = null;

    view7f090066.setOnClickListener(null);
    view7f090066 = null;
    view7f0901a3.setOnClickListener(null);
    view7f0901a3 = null;
  }
}
