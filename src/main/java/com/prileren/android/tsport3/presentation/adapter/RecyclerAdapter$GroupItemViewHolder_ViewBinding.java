/*
 * Wires a RecyclerAdapter.GroupItemViewHolder's four view fields to views found by id under a
 * source view, and clears them again on unbind. The constructor fills the fields; unbind nulls
 * them once, and a second unbind throws because the stored target is already gone.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class RecyclerAdapter$GroupItemViewHolder_ViewBinding implements Unbinder {
  private RecyclerAdapter.GroupItemViewHolder target;

  public RecyclerAdapter$GroupItemViewHolder_ViewBinding(RecyclerAdapter.GroupItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist under source and the view to be of the given class; the
    // quoted field name is only used to describe a failed lookup.
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.sport_date, "field 'itemDate'", TextView.class);
    target.itemDistance = Utils.findRequiredViewAsType(source, R.id.sport_distance_text, "field 'itemDistance'", TextView.class);
    target.itemDistanceInfo = Utils.findRequiredViewAsType(source, R.id.sport_distance_info, "field 'itemDistanceInfo'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'imgArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerAdapter.GroupItemViewHolder target = this.target;
    // The null check turns a repeated unbind into an IllegalStateException instead of a silent
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDate = null;
    target.itemDistance = null;
    target.itemDistanceInfo = null;
    target.imgArrow = null;
  }
}
