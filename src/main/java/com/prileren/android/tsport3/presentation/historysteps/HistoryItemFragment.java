/*
 * Shows step history for one of three ranges (7 days, 4 weeks or 1 year) as a bar chart with
 * totals, and lets the user page to the previous or next range. The range comes from the "type"
 * argument, which onCreateView reads only when a presenter has been set; that call also loads the
 * range ending today. localDate holds the last day of the displayed range, and the arrow handlers
 * move it, ask the presenter for the range ending there and rewrite the range label. The presenter
 * answers through showData or showNoData, and both plot the x labels and entries carried by the
 * StepsInfo.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.StepsInfo;
import com.prileren.android.tsport3.presentation.widget.barchart.MyBarChart;

import java.util.ArrayList;

import org.joda.time.LocalDate;

/**
 * Steps history Fragment
 */


public class HistoryItemFragment extends Fragment {

    /*
     * Tab type read from the "type" argument: 1 = 7 days, 2 = 4 weeks, 3 = 1 year
     */
    private int mTabType = -1;
    /**
     * Pattern for both ends of the range label, which are joined by '~'.
     */
    final String FORMAT_DATE = "yyyy-MM-dd";
    /**
     * Last day of the displayed range; it is set in onCreateView and moved by the arrow handlers.
     */
    LocalDate localDate;
    //上一天
    @BindView(R.id.previous_day)
    ImageView previous_day;
    //下一天
    @BindView(R.id.next_day)
    ImageView next_day;
    //时间
    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.history_bar_chart)
    protected MyBarChart mBarChart;

    @BindView(R.id.history_steps_value)
    protected TextView mStepsValue;

    @BindView(R.id.history_distance_value)
    protected TextView mDistanceValue;

    @BindView(R.id.history_calorie_value)
    protected TextView mCalorieValue;
    @BindView(R.id.tv_step)
    protected TextView tv_step;

    private HistoryStepsContract.Presenter mPresenter;
    long startDate;

    public HistoryItemFragment() {
    }

    public static HistoryItemFragment newInstance() {
        HistoryItemFragment fragment = new HistoryItemFragment();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history_steps_item, container, false);

        ButterKnife.bind(this, root);


        tv_step.setTypeface(LovewinApplication.getTypeface());
        mStepsValue.setTypeface(LovewinApplication.getTypeface());
        mDistanceValue.setTypeface(LovewinApplication.getTypeface());
        mCalorieValue.setTypeface(LovewinApplication.getTypeface());

        // Initialize bar chart
        setupBarChart(mBarChart);


        // The arguments are read only inside this check, so without a presenter mTabType stays -1
        // and both arrows do nothing.
        if (mPresenter != null) {
            // Bundle.getInt returns 0 for a missing key, which falls to the default branch and
            // loads nothing.
            mTabType = getArguments().getInt("type");

            localDate = LocalDate.now();

            switch (mTabType) {
                case 1: {
                    mPresenter.load7DaysData(localDate);
                    // The 7-day label covers the six days before localDate plus localDate itself,
                    // so a range ending on the 14th reads 8th~14th.
                    String timeString7Days = localDate.minusDays(6).toString(FORMAT_DATE) + "~" + localDate.toString(FORMAT_DATE);
                    tv_time.setText(timeString7Days);
                }
                break;

                case 2: {
                    mPresenter.load4WeeksData(localDate);
                    // The 4-week label spans one calendar month back from localDate, not 28 days.
                    String timeString4Weeks = localDate.minusMonths(1).toString(FORMAT_DATE) + "~" + localDate.toString(FORMAT_DATE);
                    tv_time.setText(timeString4Weeks);
                }
                break;

                case 3: {
                    mPresenter.load1YearData(localDate);
                    // The 1-year label spans one calendar year back from localDate.
                    String timeString1YEar = localDate.minusYears(1).toString(FORMAT_DATE) + "~" + localDate.toString(FORMAT_DATE);
                    tv_time.setText(timeString1YEar);
                }
                break;

                default:
                    break;

            }
        }

        return root;
    }


    private void setupBarChart(MyBarChart mBarChart) {
        mBarChart.setNoDataText(getString(R.string.barchart_no_data));

        mBarChart.setScaleXEnabled(false);
        mBarChart.setScaleYEnabled(false);

        mBarChart.setPinchZoom(false);

        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawValueAboveBar(false);
        mBarChart.setDescription("");
        mBarChart.setDrawGridBackground(false);

        mBarChart.getAxisLeft().setStartAtZero(true);
        mBarChart.getAxisRight().setStartAtZero(true);
        mBarChart.getAxisLeft().setEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.getLegend().setEnabled(false);
        mBarChart.animateY(1000);

        mBarChart.setMaxVisibleValueCount(30); // 允许最多显示的值数

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_dark_summary));
        xAxis.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.trans));
        xAxis.setDrawGridLines(false);
        // The spacing is 1 here rather than the 0 used by the daily fragment, since these ranges
        // can carry many more x labels.
        xAxis.setSpaceBetweenLabels(1);
    }

    public void setPresenter(HistoryStepsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Rebuilds the whole data set on each call. xVals and values come straight from StepsInfo and
     * are paired by index, so the entry with x index i is drawn under xVals[i].
     */
    private void setBarData(ArrayList<String> xVals, ArrayList<BarEntry> values) {
        BarDataSet set1;

        set1 = new BarDataSet(values, "DataSet1");
        set1.setDrawValues(false);

        set1.setBarSpacePercent(50f);
        set1.setColor(ContextCompat.getColor(LovewinApplication.getContext(),
                R.color.history_step_content));//历史页面步数柱状颜色

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        set1.setHighLightAlpha(50);
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        mBarChart.setData(data);
        // A new marker is attached on every data update; it shows the touched bar's value.
        mBarChart.setMarkerView(new StepsMarkView(getContext(), R.layout.custom_marker_view));
        mBarChart.invalidate();
    }

    /**
     * Pop-up shown over a highlighted bar, displaying the bar's value as a whole number.
     */
    class StepsMarkView extends MarkerView {

        TextView tvLabel;

        public StepsMarkView(Context context, int layoutResource) {
            super(context, layoutResource);

            tvLabel = (TextView) findViewById(R.id.tvContent);

        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The int cast truncates the value, so 1234.9 shows as 1234.
            tvLabel.setText("" + (int) e.getVal());
        }

        @Override
        public int getXOffset(float xpos) {
            // this will center the marker-view horizontally
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset(float ypos) {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }

    /**
     * Plots whatever labels and entries info carries but forces every total to zero, so info must
     * be non-null.
     */
    public void showNoData(StepsInfo info) {
        setBarData(info.getXVals(), info.getDataList());
        mStepsValue.setText(String.valueOf(0));
        mDistanceValue.setText("0.0");
        mCalorieValue.setText("0.0");
        tv_step.setText(String.valueOf(0));
    }

    public void showData(StepsInfo info) {
        // mBarChart is null until ButterKnife has bound the view, and an update arriving before
        // that is dropped.
        if (mBarChart == null) {
            return;
        }
        setBarData(info.getXVals(), info.getDataList());
        mStepsValue.setText(String.valueOf(info.getSteps()));
        mDistanceValue.setText(info.getDistance());
        mCalorieValue.setText(info.getCalorie());
        tv_step.setText(String.valueOf(info.getSteps()));

    }

    /**
     * Pages the range back according to mTabType. A value of -1, or any value other than 1 to 3,
     * matches no case and does nothing.
     */
    @OnClick(R.id.previous_day)
    public void previous_day() {
        String timeString;
        switch (mTabType) {
            case 1: {
                // Seven-day ranges move by exactly seven days, so consecutive ranges tile without
                // overlap: if the range ends on the 14th, the previous one is the 1st~7th.
                localDate = localDate.minusDays(7);

                mPresenter.load7DaysData(localDate);
                timeString = localDate.minusDays(6).toString(FORMAT_DATE) + "~" + localDate.toString(FORMAT_DATE);
                tv_time.setText(timeString);
            }
            break;

            case 2: {
                // Steps back a month and then one more day, so the new end falls on the day before
                // the old label's start. If the old range ends on the 15th, its label starts on
                // the 15th of the month before, and the new end is the 14th of that month.
                localDate = localDate.minusMonths(1).minusDays(1);

                mPresenter.load4WeeksData(localDate);
                timeString = localDate.minusMonths(1).toString(FORMAT_DATE) + "~" + localDate.toString(FORMAT_DATE);
                tv_time.setText(timeString);
            }
            break;

            case 3: {
                // Works the same way by year: the new end is the day before the old label's start.
                localDate = localDate.minusYears(1).minusDays(1);

                mPresenter.load1YearData(localDate);
                timeString = localDate.minusYears(1).toString(FORMAT_DATE) + "~" + localDate.toString(FORMAT_DATE);
                tv_time.setText(timeString);
            }
            break;

        }

    }

    /**
     * Pages the range forward according to mTabType; any value other than 1 to 3 does nothing.
     */
    @OnClick(R.id.next_day)
    public void next_day() {
        String timeStringNext;
        switch (mTabType) {
            case 1: {
                // Mirrors the 7-day backward step, so the new range starts the day after the old
                // end.
                localDate = localDate.plusDays(7);
                mPresenter.load7DaysData(localDate);
                timeStringNext = localDate.minusDays(6).toString(FORMAT_DATE) + "~" + localDate.toString(FORMAT_DATE);
                tv_time.setText(timeStringNext);
            }
            break;

            case 2: {
                // Steps forward a month and then one more day. If the old range ends on the 14th,
                // the new end is the 15th of the next month, and its label starts on the 15th of
                // this month, the day after the old end.
                localDate = localDate.plusMonths(1).plusDays(1);

                mPresenter.load4WeeksData(localDate);
                timeStringNext = localDate.minusMonths(1).toString(FORMAT_DATE) + "~" + localDate.toString(FORMAT_DATE);
                tv_time.setText(timeStringNext);
            }
            break;

            case 3: {
                // Mirrors the yearly backward step. Nothing stops paging past today.
                localDate = localDate.plusYears(1).plusDays(1);

                mPresenter.load1YearData(localDate);
                timeStringNext = localDate.minusYears(1).toString(FORMAT_DATE) + "~" + localDate.toString(FORMAT_DATE);
                tv_time.setText(timeStringNext);
            }
            break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
