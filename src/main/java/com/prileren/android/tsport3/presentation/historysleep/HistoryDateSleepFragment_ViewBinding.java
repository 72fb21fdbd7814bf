/*
 * Connects HistoryDateSleepFragment's fields to the views of its inflated layout and wires the
 * previous_day and next_day views to the matching methods. The constructor does every lookup up
 * front. unbind clears the fields and listeners so the fragment no longer references the views,
 * and it may run only once.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.barchart.MyBarChart;

/**
 * There is no base binding to delegate to, so unbind releases everything itself.
 */
public class HistoryDateSleepFragment_ViewBinding implements Unbinder {

    private HistoryDateSleepFragment target;

    /**
     * This field and the next hold the two day buttons so unbind can remove their listeners.
     */
    private View view2131296625;

    private View view2131296590;

    public HistoryDateSleepFragment_ViewBinding(final HistoryDateSleepFragment target, View view) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // contain all nine views.
        target.mBarChart = Utils.findRequiredViewAsType(view, R.id.history_bar_chart, "field 'mBarChart'", MyBarChart.class);
        target.mTotalTime = Utils.findRequiredViewAsType(view, R.id.history_total_time, "field 'mTotalTime'", TextView.class);
        target.mRestfulTime = Utils.findRequiredViewAsType(view, R.id.history_restful_time, "field 'mRestfulTime'", TextView.class);
        target.mShallowTime = Utils.findRequiredViewAsType(view, R.id.history_shallow_time, "field 'mShallowTime'", TextView.class);
        target.mAwakeTime = Utils.findRequiredViewAsType(view, R.id.history_awake_time, "field 'mAwakeTime'", TextView.class);
        target.sleep_info = Utils.findRequiredViewAsType(view, R.id.sleep_info, "field 'sleep_info'", TextView.class);
        target.mStartTime = Utils.findRequiredViewAsType(view, R.id.sleep_start_time, "field 'mStartTime'", TextView.class);
        target.mEndTime = Utils.findRequiredViewAsType(view, R.id.sleep_end_time, "field 'mEndTime'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView.class);

        View previousView = Utils.findRequiredView(view, R.id.previous_day, "method 'previous_day'");
        view2131296625 = previousView;
        // Debounced, so a second click delivered before the first has been processed is ignored
        // rather than stepping the day twice.
        previousView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.previous_day();
            }
        });

        View nextView = Utils.findRequiredView(view, R.id.next_day, "method 'next_day'");
        view2131296590 = nextView;
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.next_day();
            }
        });
    }

    @Override
    public void unbind() {
        HistoryDateSleepFragment target = this.target;
        // Guards against a second unbind, which would otherwise work on already cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBarChart = null;
        target.mTotalTime = null;
        target.mRestfulTime = null;
        target.mShallowTime = null;
        target.mAwakeTime = null;
        target.sleep_info = null;
        target.mStartTime = null;
        target.mEndTime = null;
        target.tv_time = null;

        // Removing the listeners drops their captured references to the fragment.
        view2131296625.setOnClickListener(null);
        view2131296625 = null;
        view2131296590.setOnClickListener(null);
        view2131296590 = null;
    }
}
