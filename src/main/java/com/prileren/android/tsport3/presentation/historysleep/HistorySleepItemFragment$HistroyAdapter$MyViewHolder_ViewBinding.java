/*
 * Fills the row holder's date and value text views from the row view by id, and on unbind clears
 * them along with its target, so unbind may run only once before it throws IllegalStateException.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class HistorySleepItemFragment$HistroyAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private HistorySleepItemFragment.HistroyAdapter.MyViewHolder target;

  public HistorySleepItemFragment$HistroyAdapter$MyViewHolder_ViewBinding(HistorySleepItemFragment.HistroyAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Both views must exist in the row layout under these ids and be TextViews, or construction
    // fails.
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.history_date, "field 'itemDate'", TextView.class);
    target.itemValue = Utils.findRequiredViewAsType(source, R.id.history_value, "field 'itemValue'", TextView.class);
  }

  @Override
  public void unbind() {
    HistorySleepItemFragment.HistroyAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDate = null;
    target.itemValue = null;
  }
}
