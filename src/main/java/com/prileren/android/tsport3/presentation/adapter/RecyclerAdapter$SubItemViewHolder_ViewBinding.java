/*
 * Binds a RecyclerAdapter.SubItemViewHolder's five view fields (four TextViews and one ImageView)
 * to views found by id under a source view, and clears them on unbind. Unbind can succeed only
 * once per binding.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class RecyclerAdapter$SubItemViewHolder_ViewBinding implements Unbinder {
  private RecyclerAdapter.SubItemViewHolder target;

  public RecyclerAdapter$SubItemViewHolder_ViewBinding(RecyclerAdapter.SubItemViewHolder target,
      View source) {
    this.target = target;

    // The field named itemDate is filled from the sport_time view, while the group holder's field
    // of the same name uses sport_date.
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.sport_time, "field 'itemDate'", TextView.class);
    target.itemDistance = Utils.findRequiredViewAsType(source, R.id.sport_distance, "field 'itemDistance'", TextView.class);
    target.itemDuration = Utils.findRequiredViewAsType(source, R.id.sport_duration_text, "field 'itemDuration'", TextView.class);
    target.itemPace = Utils.findRequiredViewAsType(source, R.id.sport_pace_text, "field 'itemPace'", TextView.class);
    target.itemType = Utils.findRequiredViewAsType(source, R.id.sport_type, "field 'itemType'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerAdapter.SubItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target before clearing the fields makes any later unbind hit the null
    // check and throw.
    this.target = null;

    target.itemDate = null;
    target.itemDistance = null;
    target.itemDuration = null;
    target.itemPace = null;
    target.itemType = null;
  }
}
