/*
 * Binds a group row's views into StepHistoryAdapter.GroupItemViewHolder and clears them again. The
 * constructor finds each id under the row root and stores the view in the matching holder field.
 * unbind drops the holder reference and nulls those same fields, so it can run only once per
 * binding.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class StepHistoryAdapter$GroupItemViewHolder_ViewBinding implements Unbinder {
  private StepHistoryAdapter.GroupItemViewHolder target;

  public StepHistoryAdapter$GroupItemViewHolder_ViewBinding(
      StepHistoryAdapter.GroupItemViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the library throw,
    // quoting the field name in its message, so the group layout must contain all five ids.
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.tv_step_month, "field 'itemDate'", TextView.class);
    target.itemYear = Utils.findRequiredViewAsType(source, R.id.tv_step_year, "field 'itemYear'", TextView.class);
    target.itemCalorie = Utils.findRequiredViewAsType(source, R.id.tv_calorie, "field 'itemCalorie'", TextView.class);
    target.itemDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'itemDistance'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'imgArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    StepHistoryAdapter.GroupItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDate = null;
    target.itemYear = null;
    target.itemCalorie = null;
    target.itemDistance = null;
    target.imgArrow = null;
  }
}
