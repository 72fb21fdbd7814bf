/*
 * ButterKnife-style binding for the watch-face grid item: the constructor looks up the required
 * img_dial view from the item's root view and stores it in the holder, and unbind clears it.
 */
package com.prileren.android.tsport3.newface.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class AcClockDial$ChooseAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AcClockDial.ChooseAdapter.MyViewHolder target;

  public AcClockDial$ChooseAdapter$MyViewHolder_ViewBinding(AcClockDial.ChooseAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.img_dial = Utils.findRequiredViewAsType(source, R.id.img_dial, "field 'img_dial'", ImageView.class);
  }

  @Override
  public void unbind() {
    AcClockDial.ChooseAdapter.MyViewHolder target = this.target;
    // A second unbind throws, since target is nulled here on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_dial = null;
  }
}
