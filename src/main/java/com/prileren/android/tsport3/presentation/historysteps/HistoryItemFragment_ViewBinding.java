/*
 * Binds HistoryItemFragment's views: the constructor looks up each view by id, assigns it to the
 * fragment's field and wires the previous and next day arrows to the fragment's methods. unbind
 * clears those fields and listeners, and it may run only once.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.barchart.MyBarChart;

public class HistoryItemFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private HistoryItemFragment target;

    /**
     * The two arrow views are kept so unbind can remove their listeners after the fragment's
     * fields are cleared.
     */
    private View view7f090171;
    private View view7f09014e;

    public HistoryItemFragment_ViewBinding(final HistoryItemFragment target, View source) {
        this.target = target;

        View view;
        // A missing view or a wrong type fails here with a message naming the field.
        target.mBarChart = Utils.findRequiredViewAsType(source, R.id.history_bar_chart, "field 'mBarChart'", MyBarChart.class);
        target.mStepsValue = Utils.findRequiredViewAsType(source, R.id.history_steps_value, "field 'mStepsValue'", TextView.class);
        target.mDistanceValue = Utils.findRequiredViewAsType(source, R.id.history_distance_value, "field 'mDistanceValue'", TextView.class);
        target.mCalorieValue = Utils.findRequiredViewAsType(source, R.id.history_calorie_value, "field 'mCalorieValue'", TextView.class);
        target.tv_step = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'tv_step'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        view = Utils.findRequiredView(source, R.id.previous_day, "field 'previous_day' and method 'previous_day'");
        target.previous_day = Utils.castView(view, R.id.previous_day, "field 'previous_day'", ImageView.class);
        view7f090171 = view;
        // The debouncing listener ignores a tap that follows another too quickly, so a double tap
        // calls previous_day once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.previous_day();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_day, "field 'next_day' and method 'next_day'");
        target.next_day = Utils.castView(view, R.id.next_day, "field 'next_day'", ImageView.class);
        view7f09014e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next_day();
            }
        });
    }

    @Override
    public void unbind() {
        HistoryItemFragment target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBarChart = null;
        target.mStepsValue = null;
        target.mDistanceValue = null;
        target.mCalorieValue = null;
        target.tv_step = null;
        target.tv_time = null;
        target.previous_day = null;
        target.next_day = null;

        // The listeners are removed so the views no longer hold the fragment.
        view7f090171.setOnClickListener(null);
        view7f090171 = null;
        view7f09014e.setOnClickListener(null);
        view7f09014e = null;
    }
}
