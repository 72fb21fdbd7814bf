/*
 * Connects one profile list row's two text views to its view holder and later releases them. The
 * constructor must run before unbind, and unbind may run only once.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class ProfileFragment$ProfileAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind clears the same holder that the constructor filled.
   */
  private ProfileFragment.ProfileAdapter.MyViewHolder target;

  public ProfileFragment$ProfileAdapter$MyViewHolder_ViewBinding(
      ProfileFragment.ProfileAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemValue = Utils.findRequiredViewAsType(source, R.id.item_value, "field 'itemValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment.ProfileAdapter.MyViewHolder target = this.target;
    // A second unbind call ends here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemValue = null;
  }
}
