/*
 * Shows one day's step history as a 24-bar chart labelled by hour, with totals for steps, distance
 * and calories, and lets the user move one day back or forward. The host hands in a
 * HistoryStepsContract.Presenter through setPresenter before the view is created. onCreateView
 * then loads today, and each day button moves localDate by one day and asks the presenter to
 * reload. Results come back through showData or showNoData, which rebuild the chart's data set
 * from the given entries or from 24 zero bars.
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
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;

public class HistoryDateStepsFragment extends Fragment {

    /**
     * Hour labels for the x axis; label i sits under the BarEntry with x index i built in
     * setBarData.
     */
    protected String[] mHours = new String[]{
            "00", "01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "23"
    };

    /**
     * The day currently shown. It is set only in onCreateView when a presenter is present, and
     * both day buttons read and move it.
     */
    LocalDate localDate;
    /**
     * Filled by setupBarChart and reused by every setBarData call as the chart's x labels.
     */
    List<String> xVals;
    private final int mTabType = -1;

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
    /**
     * Start-of-day epoch milliseconds of localDate, the value passed to loadData.
     */
    long startDate;
    String currentDate;

    public HistoryDateStepsFragment() {
    }

    public static HistoryDateStepsFragment newInstance() {
        HistoryDateStepsFragment fragment = new HistoryDateStepsFragment();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history_steps_item, container, false);

        // The view fields are null until this binding runs, so it must come before any use of them
        // below.
        ButterKnife.bind(this, root);


        tv_step.setTypeface(LovewinApplication.getTypeface());
        mStepsValue.setTypeface(LovewinApplication.getTypeface());
        mDistanceValue.setTypeface(LovewinApplication.getTypeface());
        mCalorieValue.setTypeface(LovewinApplication.getTypeface());

        // Initialize bar chart
        setupBarChart(mBarChart);


        // Without a presenter nothing is loaded and localDate stays null, so setPresenter has to
        // be called before the fragment's view is created.
        if (mPresenter != null) {
            localDate = LocalDate.now();
            // toDate() gives local midnight, so the presenter receives the start of the day in
            // milliseconds.
            startDate = localDate.toDate().getTime();
            currentDate = LocalDate.now().toString("yyyy-MM-dd");
            mPresenter.loadData(startDate);
            tv_time.setText(currentDate);

        }

        return root;
    }


    private void setupBarChart(MyBarChart mBarChart) {
        // A new label list is built each time the view is created, holding the 24 hour strings.
        xVals = new ArrayList<>();
        xVals.addAll(Arrays.asList(mHours));
        mBarChart.setNoDataText(getString(R.string.barchart_no_data));

        // Both scale axes and pinch zoom are turned off, so the bars keep the scale the chart fits
        // them to.
        mBarChart.setScaleXEnabled(false);
        mBarChart.setScaleYEnabled(false);

        mBarChart.setPinchZoom(false);

        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawValueAboveBar(false);
        mBarChart.setDescription("");
        mBarChart.setDrawGridBackground(false);

        // Both y axes start at zero and are then hidden, so bar heights are measured from zero
        // with no axis drawn.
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
        // Zero spacing packs the 24 hour labels as tightly as the chart allows.
        xAxis.setSpaceBetweenLabels(0);
    }

    public void setPresenter(HistoryStepsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setBarData(ArrayList<BarEntry> values) {
        // A null list stands for no data: 24 entries of value 0 at x indexes 0 to 23 are built, so
        // the axis still shows every hour.
        if (values == null) {
            values = new ArrayList<>();
            int count = 24;
            int i;

            for (i = 0; i < count; i++) {
                // BarEntry takes the value first and the x index second, so this puts a zero bar
                // at hour i.
                values.add(i, new BarEntry(0, i));
            }

        }


        BarDataSet set1;
        set1 = new BarDataSet(values, "DataSet1");
        set1.setDrawValues(false);
        // Half of each bar's slot is left empty, which gives thin bars.
        set1.setBarSpacePercent(50f);


        set1.setColor(ContextCompat.getColor(LovewinApplication.getContext(),
                R.color.history_step_content));//历史页面步数细条柱状颜色
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        set1.setHighLightAlpha(50);
        dataSets.add(set1);
        // Labels and entries are paired by index, so entry i is drawn under xVals[i].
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

    public void showData(StepsInfo info) {
        // mBarChart is null until ButterKnife has bound the view, and an update arriving before
        // that is dropped.
        if (mBarChart == null) {
            return;
        }
        // info must be non-null here. Its data list may be null, which yields the 24 zero bars.
        setBarData(info.getDataList());
        mStepsValue.setText(String.valueOf(info.getSteps()));
        mDistanceValue.setText(info.getDistance());
        mCalorieValue.setText(info.getCalorie());
        tv_step.setText(String.valueOf(info.getSteps()));

    }

    /**
     * Resets the chart to 24 zero bars and every total to zero.
     */
    public void showNoData() {
        setBarData(null);
        mStepsValue.setText(String.valueOf(0));
        mDistanceValue.setText("0.0");
        mCalorieValue.setText("0.0");
        tv_step.setText(String.valueOf(0));
    }

    @OnClick(R.id.previous_day)
    public void previous_day() {

        // Moves back one day, then reloads and relabels. This relies on mPresenter and localDate,
        // which are both set once onCreateView has loaded today.
        localDate = localDate.minusDays(1);
        currentDate = localDate.toString("yyyy-MM-dd");
        startDate = localDate.toDate().getTime();
        mPresenter.loadData(startDate);
        tv_time.setText(currentDate);

    }

    @OnClick(R.id.next_day)
    public void next_day() {
        // Same steps as previous_day but one day forward. No upper bound is applied, so days after
        // today can be requested.
        localDate = localDate.plusDays(1);
        currentDate = localDate.toString("yyyy-MM-dd");
        startDate = localDate.toDate().getTime();
        mPresenter.loadData(startDate);
        tv_time.setText(currentDate);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
