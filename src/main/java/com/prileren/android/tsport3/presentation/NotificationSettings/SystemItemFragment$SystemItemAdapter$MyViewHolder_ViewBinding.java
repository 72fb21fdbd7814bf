/*
 * Fills a notification settings row holder's icon, label and switch fields by id from the row's
 * view, and nulls all three on unbind. The holder's constructor triggers this binding, so the
 * fields are set before any onBindViewHolder call uses them.
 */
package com.prileren.android.tsport3.presentation.NotificationSettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class SystemItemFragment$SystemItemAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SystemItemFragment.SystemItemAdapter.MyViewHolder target;

  @UiThread
  public SystemItemFragment$SystemItemAdapter$MyViewHolder_ViewBinding(
      SystemItemFragment.SystemItemAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.package_icon, "field 'mAppIcon'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.package_text, "field 'mAppName'", TextView.class);
    // Each lookup throws if the row layout lacks the id or holds a different widget type there.
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.package_switch, "field 'mSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemItemFragment.SystemItemAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes a repeated unbind throw at the check above.
    this.target = null;

    target.mAppIcon = null;
    target.mAppName = null;
    target.mSwitch = null;
  }
}
