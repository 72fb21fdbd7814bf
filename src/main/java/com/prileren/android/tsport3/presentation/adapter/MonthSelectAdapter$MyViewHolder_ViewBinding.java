/*
 * Fills a sport record row holder's date, distance, duration, pace and type icon fields by id from
 * the row's view, and nulls all five on unbind. The holder's constructor triggers this binding and
 * then sets fonts on three of these fields, so the lookups must succeed first.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class MonthSelectAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MonthSelectAdapter.MyViewHolder target;

  @UiThread
  public MonthSelectAdapter$MyViewHolder_ViewBinding(MonthSelectAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.itemDate = Utils.findRequiredViewAsType(source, R.id.sport_time, "field 'itemDate'", TextView.class);
    target.itemDistance = Utils.findRequiredViewAsType(source, R.id.sport_distance, "field 'itemDistance'", TextView.class);
    target.itemDuration = Utils.findRequiredViewAsType(source, R.id.sport_duration_text, "field 'itemDuration'", TextView.class);
    target.itemPace = Utils.findRequiredViewAsType(source, R.id.sport_pace_text, "field 'itemPace'", TextView.class);
    // Any lookup throws if the row layout lacks the id or holds a different widget type there.
    target.itemType = Utils.findRequiredViewAsType(source, R.id.sport_type, "field 'itemType'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthSelectAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw.
    this.target = null;

    target.itemDate = null;
    target.itemDistance = null;
    target.itemDuration = null;
    target.itemPace = null;
    target.itemType = null;
  }
}
