/*
 * Finds DeviceFragment's views by id in the given root and stores them in its fields. The edit
 * button is routed to btnEdit and the device panel to rl_device_content. unbind() clears the
 * fields and both listeners and refuses to run a second time.
 */
package com.prileren.android.tsport3.newface.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.DragGridView;

/**
 * Binds DeviceFragment's views and clicks.
 */
public class DeviceFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which marks the binding as used up.
   */
  private DeviceFragment target;

  /**
   * Both clickable views are kept so that unbind() can detach their listeners.
   */
  private View view_btn_edit;
  private View view_rl_device_content;

  /**
   * There is no window-based constructor; the caller passes the root view it inflated.
   */
  @UiThread
  public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
    this.target = target;

    View view;
    // The button is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btn_edit' and method 'btnEdit'");
    target.btn_edit = Utils.castView(view, R.id.btn_edit, "field 'btn_edit'", TextView.class);
    view_btn_edit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnEdit();
      }
    });
    // The lookup throws if the id is missing or the view is not of this type.
    target.dragGridView = Utils.findRequiredViewAsType(source, R.id.dragGridView, "field 'dragGridView'", DragGridView.class);
    target.img_device = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'img_device'", ImageView.class);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mDeviceName'", TextView.class);
    target.mDeviceState = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'mDeviceState'", TextView.class);
    target.tv_device_battery_value = Utils.findRequiredViewAsType(source, R.id.tv_device_battery_value, "field 'tv_device_battery_value'", TextView.class);
    target.tv_device_version = Utils.findRequiredViewAsType(source, R.id.tv_device_version, "field 'tv_device_version'", TextView.class);
    // Only a click handler is attached here; no field receives this view.
    view = Utils.findRequiredView(source, R.id.rl_device_content, "method 'rl_device_content'");
    view_rl_device_content = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_device_content();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceFragment target = this.target;
    // A second unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_edit = null;
    target.dragGridView = null;
    target.img_device = null;
    target.mDeviceName = null;
    target.mDeviceState = null;
    target.tv_device_battery_value = null;
    target.tv_device_version = null;

    // Drops the listeners, which hold the fragment as their target.
    view_btn_edit.setOnClickListener(null);
    view_btn_edit = null;
    view_rl_device_content.setOnClickListener(null);
    view_rl_device_content = null;
  }
}
