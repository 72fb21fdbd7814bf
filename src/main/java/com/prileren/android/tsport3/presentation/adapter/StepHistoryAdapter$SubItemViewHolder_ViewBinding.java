/*
 * Binds a child row's date and step-count text views into StepHistoryAdapter.SubItemViewHolder,
 * and nulls them on unbind; a second unbind throws because the target reference is cleared first.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class StepHistoryAdapter$SubItemViewHolder_ViewBinding implements Unbinder {
  private StepHistoryAdapter.SubItemViewHolder target;

  public StepHistoryAdapter$SubItemViewHolder_ViewBinding(
      StepHistoryAdapter.SubItemViewHolder target, View source) {
    this.target = target;

    // Both ids must exist in the child layout as TextViews, or binding throws.
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.sport_time, "field 'itemDate'", TextView.class);
    target.itemSteps = Utils.findRequiredViewAsType(source, R.id.steps_text, "field 'itemSteps'", TextView.class);
  }

  @Override
  public void unbind() {
    StepHistoryAdapter.SubItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDate = null;
    target.itemSteps = null;
  }
}
