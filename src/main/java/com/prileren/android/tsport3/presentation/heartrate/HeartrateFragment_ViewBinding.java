/*
 * Binds HeartrateFragment's dial, number, labels and chart from the inflated view and wires two
 * click targets: rl_heartrate to onClickHeartView and ll_heartrate_switch to ll_heartrate_switch.
 * unbind clears every field and both listeners, and it throws if called a second time.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;
import com.prileren.android.tsport3.presentation.widget.HeartChart;

public class HeartrateFragment_ViewBinding implements Unbinder {
  private HeartrateFragment target;

  private View view2131296656;

  private View view2131296543;

  public HeartrateFragment_ViewBinding(final HeartrateFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup throws when its id is absent, and the typed lookups also throw on a class
    // mismatch, so fragment_heartrate must contain all these ids with matching widget types.
    target.mHeartrateBar = Utils.findRequiredViewAsType(source, R.id.heartrate_bar, "field 'mHeartrateBar'", CircularSeekBar.class);
    target.mAvgHeartrate = Utils.findRequiredViewAsType(source, R.id.heartrate_text, "field 'mAvgHeartrate'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tv_off = Utils.findRequiredViewAsType(source, R.id.tv_off, "field 'tv_off'", TextView.class);
    target.tv_on = Utils.findRequiredViewAsType(source, R.id.tv_on, "field 'tv_on'", TextView.class);
    target.mHeartrateChart = Utils.findRequiredViewAsType(source, R.id.heartrate_chart, "field 'mHeartrateChart'", HeartChart.class);
    target.tv_heartrate = Utils.findRequiredViewAsType(source, R.id.tv_heartrate, "field 'tv_heartrate'", TextView.class);
    // These two views are click targets only and are not fields on the fragment, so the binding
    // keeps them in order to remove their listeners in unbind.
    view = Utils.findRequiredView(source, R.id.rl_heartrate, "method 'onClickHeartView'");
    view2131296656 = view;
    // The debouncing listener ignores clicks that arrive before the previous click has been
    // processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHeartView();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_heartrate_switch, "method 'll_heartrate_switch'");
    view2131296543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_heartrate_switch();
      }
    });
  }

  @Override
  public void unbind() {
    HeartrateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeartrateBar = null;
    target.mAvgHeartrate = null;
    target.tvType = null;
    target.tv_off = null;
    target.tv_on = null;
    target.mHeartrateChart = null;
    target.tv_heartrate = null;

    // Clearing the listeners drops the anonymous classes' references to the fragment.
    view2131296656.setOnClickListener(null);
    view2131296656 = null;
    view2131296543.setOnClickListener(null);
    view2131296543 = null;
  }
}
