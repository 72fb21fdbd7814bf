/*
 * Looks up the notification_settings_rv view inside a given root and stores it in the fragment's
 * mRecyclerView, then nulls that field again on unbind.
 */
package com.prileren.android.tsport3.presentation.NotificationSettings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class PersonalItemFragment_ViewBinding implements Unbinder {
  private PersonalItemFragment target;

  @UiThread
  public PersonalItemFragment_ViewBinding(PersonalItemFragment target, View source) {
    this.target = target;

    // The lookup throws if the layout lacks that id or the view there is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.notification_settings_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalItemFragment target = this.target;
    // Unbinding twice throws, since the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
