/*
 * Shows one night's sleep as a ring, text fields and a bar chart of sleep segments, with data
 * loaded through a presenter that must be set before the view is created. onCreateView binds the
 * views, sizes the ring from the sleep goal, picks the day to show and calls loadData. The
 * presenter answers through showData, which fills the ring, the texts and the chart. Tapping a bar
 * shows that segment's time span and length, and tapping the ring opens the sleep history. The
 * resume, pause and destroy lifecycle calls are passed on to the presenter.
 */
package com.prileren.android.tsport3.presentation.sleep;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.historysleep.HistorySleepActivity;
import com.prileren.android.tsport3.presentation.home.HomeItemFragment;
import com.prileren.android.tsport3.presentation.model.SleepInfo;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

public class SleepFragment extends Fragment implements HomeItemFragment , SleepContract.View {

    @BindView(R.id.sleep_circle_view)
    public RelativeLayout mTotalSleep;
    @BindView(R.id.sleep_total_bar)
    public CircularSeekBar mSleepBar;
    @BindView(R.id.sleep_total_text)
    public TextView mTotalTime;
    @BindView(R.id.sleep_deep_value)
    public TextView mDeepTime;
    @BindView(R.id.sleep_shallow_value)
    public TextView mShallowTime;
    @BindView(R.id.sleep_bad_value)
    public TextView mBadTime;
    @BindView(R.id.sleep_start_time)
    public TextView mStartTime;
    @BindView(R.id.sleep_end_time)
    public TextView mEndTime;
    @BindView(R.id.sleep_bar_chart)
    public BarChart mBarChart;
    @BindView(R.id.sleep_info)
    public TextView sleep_info;

    /**
     * Set through setPresenter and may be null; when it is null, onCreateView loads nothing and
     * the lifecycle calls are skipped, but reload uses it without a check.
     */
    private SleepContract.Presenter mPresenter;

    /**
     * Start of the shown day in epoch milliseconds, from LocalDate.toDate at local midnight; each
     * load sets it again.
     */
    private long mCurrentDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sleep, container, false);
        // Fills the @BindView fields and the ring's click handler, so it must run before any of
        // those fields is used below.
        ButterKnife.bind(this, root);

        mTotalTime.setTypeface(LovewinApplication.getTypeface());
        // Touch is off, so the ring only displays progress. Its maximum, set below, is 6 hours
        // plus half an hour per goal step: a goal of 2 gives 7 h, which is 25200 s.
        mSleepBar.setIsTouchEnabled(false);

        // maximum of the circular bar, in hours
        double mMaxAngle = 6 + LovewinConfiguration.getSleepGoal(getActivity()) * 0.5;
        // from hours to seconds
        mSleepBar.setMax((int) (mMaxAngle * 60 * 60 ));

        setupBarChart(mBarChart);

        mCurrentDate = LocalDate.now().toDate().getTime();

        LocalDate localDate = LocalDate.now();

        // A nonzero "date" extra on the host activity's intent picks another day. localDate
        // becomes the day after it, so an extra inside day D gives mCurrentDate at the start of
        // D+1 and yesterday at the start of D. Without the extra, the pair is today and yesterday.
        long receive = getActivity().getIntent().getLongExtra("date", 0);
        if (receive != 0){
            localDate = LocalDate.fromDateFields(new Date(receive)).plusDays(1);
            mCurrentDate = localDate.toDate().getTime();
        }

        long yesterday = localDate.minusDays(1).toDate().getTime();

        // Loading happens here only if setPresenter ran before the view was created; otherwise
        // nothing shows until reload.
        if (mPresenter != null){
            mPresenter.loadData(mCurrentDate, yesterday);
        }

        return root;
    }

    /**
     * Sets up a fixed chart with no zoom and no legend, x axis, value labels or description. Both
     * y axes start at zero, draw no labels, and draw grid lines in one grey with a three-label
     * count hint.
     */
    private void setupBarChart(BarChart barChart) {
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDescription("");
        barChart.setDrawValueAboveBar(false);
        barChart.setDrawGridBackground(false);

        barChart.getAxisLeft().setStartAtZero(true);
        barChart.getAxisRight().setStartAtZero(true);
        barChart.getAxisLeft().setEnabled(true);
        barChart.getAxisRight().setEnabled(true);
        barChart.getLegend().setEnabled(false);

        // The animation is set up once here, before any data is set.
        barChart.animateY(1000);

        barChart.getXAxis().setEnabled(false);

        barChart.getPaint(7).setColor(ContextCompat.getColor(getActivity(), R.color.white_grey));

        // This text is shown while the chart holds no data, for example before showData arrives.
        barChart.setNoDataText(getString(R.string.barchart_no_data));

        YAxis leftYAxis = barChart.getAxisLeft();
        leftYAxis.setLabelCount(3, false);
        leftYAxis.setDrawLabels(false);
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setGridColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
        leftYAxis.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.white_grey));

        YAxis rightYAxis = barChart.getAxisRight();
        rightYAxis.setLabelCount(3, false);
        rightYAxis.setDrawLabels(false);
        rightYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightYAxis.setDrawGridLines(true);
        rightYAxis.setGridColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
        rightYAxis.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the ring back on, since onClickStepsView turns it off so repeated taps cannot open
        // more than one history screen.
        mTotalSleep.setClickable(true);
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            // Passed on before super, so the presenter unregisters from data-change events and
            // stops calling reload on this fragment.
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public int getTitle() {
        return R.string.title_sleep;
    }

    @Override
    public void setPresenter(SleepContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showData(SleepInfo sleepInfo) {

        // Progress is in seconds, like the maximum. Durations of 25200 s or more are capped at
        // 25200, even when a larger goal raised the maximum; for example, 9 h (32400 s) shows as
        // 25200.
        if (sleepInfo.getTotalDuration() < 25200) {
            mSleepBar.setProgress(sleepInfo.getTotalDuration());
        }else {
            // 空心进度条最大只显示7个小时
            mSleepBar.setProgress(25200);
        }

        mTotalTime.setText(sleepInfo.getTotalTime());
        mShallowTime.setText(sleepInfo.getShallowTime());
        mDeepTime.setText(sleepInfo.getDeepTime());
        mBadTime.setText(sleepInfo.getBadTime());
        mStartTime.setText(sleepInfo.getStartTime());
        mEndTime.setText(sleepInfo.getEndTime());

        // Each entry must carry its Sleep record as data, because the selection listener casts
        // e.getData() to Sleep.
        setBarData(sleepInfo.getXVals(), sleepInfo.getDataList());
    }

    /**
     * Replaces the chart's data with a single bar set and installs a new selection listener on
     * each call.
     */
    private void setBarData(ArrayList<String> xValList, ArrayList<BarEntry> dataList) {
        BarDataSet barDataSet;

            barDataSet = new BarDataSet(dataList, "DataSet");
            // Zero bar space makes neighbouring bars touch, so the segments form an unbroken
            // strip.
            barDataSet.setBarSpacePercent(0);
            barDataSet.setDrawValues(false);

            int[] colors = {ContextCompat.getColor(getActivity(), R.color.bad_sleep_bar_color),
                    ContextCompat.getColor(getActivity(), R.color.deep_sleep_bar_color),
                    ContextCompat.getColor(getActivity(), R.color.shallow_sleep_bar_color)};
            barDataSet.setColors(colors);

            ArrayList<BarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);
            BarData barData = new BarData(xValList, barDataSets);
            mBarChart.setData(barData);
            mBarChart.invalidate();

        // Formats in 24-hour HH:mm in the device's default time zone; the fixed locale keeps the
        // digits independent of the device language.
        final SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);

        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Data that is not a Sleep throws ClassCastException here.
                Sleep sleep = (Sleep)e.getData();

                // start_time is in epoch milliseconds and duration is in seconds, so the end is
                // start + duration * 1000. For example, 23:10 plus 5400 s gives "23:10-00:40".
                String time = simpleTimeFormat.format(new Date(sleep.getStart_time())) + "-" + simpleTimeFormat.format(new Date(sleep.getStart_time()+ sleep.getDuration() * 1000));
                int total = sleep.getDuration();

                String type;
                // Quality 1 is labelled bad sleep, 2 shallow, and any other value deep. The length
                // is split into whole hours and leftover minutes, so 5430 s gives 1 and 30, and
                // the extra seconds are dropped.
                if (sleep.getQuality() == 1) {
                    type = getString(R.string.bad_time) + String.format(getString(R.string.time_formate), (total / 3600), (total % 3600 / 60));
                } else if (sleep.getQuality() == 2) {
                    type = getString(R.string.shallow_time) + String.format(getString(R.string.time_formate), (total / 3600), (total % 3600 / 60));
                } else {
                    type = getString(R.string.deep_time) + String.format(getString(R.string.time_formate), (total / 3600), (total % 3600 / 60));
                }

                sleep_info.setText(time +"\n" + type);
                // Sets the chart's view tag after a selection; nothing in this class clears it.
                mBarChart.setTag("cantScroll");
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    @Override
    public void showNoData() {
    }

    @Override
    public void reload() {
        // Always goes back to today and yesterday, even if a "date" extra picked another day at
        // creation.
        mCurrentDate = LocalDate.now().toDate().getTime();
        long yesterday = LocalDate.now().minusDays(1).toDate().getTime();
        mPresenter.loadData(mCurrentDate, yesterday);
    }

    @OnClick(R.id.sleep_circle_view)
    public void onClickStepsView() {
        // Stays off until onResume, so fast repeated taps cannot stack several history screens.
        mTotalSleep.setClickable(false);
        Intent intent = new Intent(getActivity(), HistorySleepActivity.class);
        startActivity(intent);
        // When this screen was opened for a given date, its activity is finished after history
        // starts, so it is not left underneath.
        if (getActivity().getIntent().getLongExtra("date", 0) != 0) {
            getActivity().finish();
        }
    }
}
