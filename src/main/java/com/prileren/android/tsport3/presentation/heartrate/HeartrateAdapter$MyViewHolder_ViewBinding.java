/*
 * Fills the five view fields of one HeartrateAdapter row from its inflated item_heartrate layout
 * and clears them on unbind.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class HeartrateAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private HeartrateAdapter.MyViewHolder target;

  public HeartrateAdapter$MyViewHolder_ViewBinding(HeartrateAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // rlView is bound as a plain View, and the adapter only calls setBackgroundColor on it.
    target.rlView = Utils.findRequiredView(source, R.id.rl_heartrate, "field 'rlView'");
    // Each lookup throws if the id is missing, and the typed lookups also throw if the view is not
    // of the stated class; the message names the field.
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.heartrate_date, "field 'itemDate'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.heartrate_time, "field 'itemTime'", TextView.class);
    target.itemAbnormal = Utils.findRequiredViewAsType(source, R.id.heartrate_abnormal, "field 'itemAbnormal'", ImageView.class);
    target.itemValue = Utils.findRequiredViewAsType(source, R.id.heartrate_value, "field 'itemValue'", TextView.class);
  }

  @Override
  public void unbind() {
    HeartrateAdapter.MyViewHolder target = this.target;
    // Unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlView = null;
    target.itemDate = null;
    target.itemTime = null;
    target.itemAbnormal = null;
    target.itemValue = null;
  }
}
