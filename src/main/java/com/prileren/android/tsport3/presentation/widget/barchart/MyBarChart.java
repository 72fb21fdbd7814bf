/*
 * Passes the three standard View constructors through to BarChart unchanged, so the chart can be
 * built in code or inflated from a layout, with or without a default style; it adds no behaviour
 * of its own.
 */
package com.prileren.android.tsport3.presentation.widget.barchart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * The history screens' bar chart; ViewPagerCompat lets it keep horizontal touches.
 */
public class MyBarChart extends BarChart {

    public MyBarChart(Context context) {
        super(context);
    }

    public MyBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
