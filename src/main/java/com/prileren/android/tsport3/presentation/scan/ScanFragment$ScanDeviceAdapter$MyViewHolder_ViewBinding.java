/*
 * Binds the device name and address text views of a scan list row into its holder, and clears them
 * again on unbind. The constructor must run before unbind, and unbind may run only once.
 */
package com.prileren.android.tsport3.presentation.scan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class ScanFragment$ScanDeviceAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ScanFragment.ScanDeviceAdapter.MyViewHolder target;

  @UiThread
  public ScanFragment$ScanDeviceAdapter$MyViewHolder_ViewBinding(
      ScanFragment.ScanDeviceAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.deviceName = Utils.findRequiredViewAsType(source, R.id.item_device_name, "field 'deviceName'", TextView.class);
    target.deviceAddress = Utils.findRequiredViewAsType(source, R.id.item_device_address, "field 'deviceAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanFragment.ScanDeviceAdapter.MyViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceAddress = null;
  }
}
