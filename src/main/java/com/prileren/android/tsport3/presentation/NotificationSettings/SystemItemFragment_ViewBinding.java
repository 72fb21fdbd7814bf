/*
 * Looks up notification_settings_rv in the fragment's inflated view when the fragment calls
 * ButterKnife.bind in onCreateView, stores it in mRecyclerView, and nulls the field on unbind.
 */
package com.prileren.android.tsport3.presentation.NotificationSettings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class SystemItemFragment_ViewBinding implements Unbinder {
  private SystemItemFragment target;

  @UiThread
  public SystemItemFragment_ViewBinding(SystemItemFragment target, View source) {
    this.target = target;

    // The lookup throws if the layout lacks that id or the view there is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.notification_settings_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemItemFragment target = this.target;
    // Unbinding twice throws, since the first call dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
