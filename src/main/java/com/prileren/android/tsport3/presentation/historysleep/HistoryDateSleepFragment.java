/*
 * Shows one day of sleep history as a bar chart with duration totals, and lets the user step a day
 * back or forward. onCreateView binds the views, styles the chart and asks the presenter for
 * today's range; the presenter later calls showData, which fills the chart and text fields. The
 * localDate field carries the selected day between onCreateView, previous_day and next_day, and
 * each move reloads through HistorySleepContract.Presenter.loadData. Tapping a bar decodes the
 * Sleep object attached to that entry into a time range and quality label.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SleepInfo;
import com.prileren.android.tsport3.presentation.widget.barchart.MyBarChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class HistoryDateSleepFragment extends Fragment {

    @BindView(R.id.history_bar_chart)
    public MyBarChart mBarChart;

    @BindView(R.id.history_total_time)
    protected TextView mTotalTime;

    @BindView(R.id.history_restful_time)
    protected TextView mRestfulTime;

    @BindView(R.id.history_shallow_time)
    protected TextView mShallowTime;

    @BindView(R.id.history_awake_time)
    protected TextView mAwakeTime;

    @BindView(R.id.sleep_info)
    public TextView sleep_info;

    @BindView(R.id.sleep_start_time)
    public TextView mStartTime;

    @BindView(R.id.sleep_end_time)
    public TextView mEndTime;

    @BindView(R.id.tv_time)
    TextView tv_time;

    /**
     * Set through setPresenter. If it is still null when onCreateView runs, the first day is not
     * requested.
     */
    private HistorySleepContract.Presenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history_date_sleep_item, container, false);
        ButterKnife.bind(this, root);
        mTotalTime.setTypeface(LovewinApplication.getTypeface());
        mRestfulTime.setTypeface(LovewinApplication.getTypeface());
        mShallowTime.setTypeface(LovewinApplication.getTypeface());
        mAwakeTime.setTypeface(LovewinApplication.getTypeface());
        setupBarChart(mBarChart);
        // LocalDate.toDate() gives midnight at the start of the day in the default time zone, so
        // endDate is the start of today and startDate the start of yesterday.
        localDate = LocalDate.now();
        long endDate = localDate.toDate().getTime();
        long startDate = localDate.minusDays(1).toDate().getTime();
        currentDate = localDate.toString("yyyy-MM-dd");
        tv_time.setText(currentDate);
        if (mPresenter != null) {
            mPresenter.loadData(endDate, startDate);
        }
        return root;
    }

    public void setPresenter(HistorySleepContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Makes the chart a fixed, non-zoomable view: no axis labels, x-axis or legend, both y axes
     * starting at zero with three grid steps, and a one-second vertical entry animation. Colors
     * are resolved through getActivity(), so the fragment must be attached.
     */
    private void setupBarChart(MyBarChart chart) {
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDescription("");
        chart.setDrawValueAboveBar(false);
        chart.setDrawGridBackground(false);
        chart.getAxisLeft().setStartAtZero(true);//从0点开始
        chart.getAxisRight().setStartAtZero(true);
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(true);
        chart.getLegend().setEnabled(false);
        chart.animateY(1000);
        chart.getXAxis().setEnabled(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getPaint(Chart.PAINT_INFO).setColor(ContextCompat.getColor(getActivity(), R.color.white_grey)); // 设置没有数据时的文本颜色
        chart.setNoDataText(getString(R.string.barchart_no_data));
        YAxis yLeft = chart.getAxisLeft();
        yLeft.setLabelCount(3, false);
        yLeft.setDrawLabels(false);
        yLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//位置
        yLeft.setDrawGridLines(true);//横行表格
        yLeft.setGridColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
        yLeft.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
        YAxis yRight = chart.getAxisRight();
        yRight.setLabelCount(3, false);
        yRight.setDrawLabels(false);
        yRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yRight.setDrawGridLines(true);//横行表格
        yRight.setGridColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
        yRight.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
    }

    /**
     * sleepInfo must be non-null. The chart is refreshed first, then each summary text is copied
     * from the already formatted strings in SleepInfo.
     */
    public void showData(final SleepInfo sleepInfo) {
        setBarData(sleepInfo.getXVals(), sleepInfo.getDataList(), sleepInfo.colors);
        mTotalTime.setText(sleepInfo.getFormateTotalTime());
        mRestfulTime.setText(sleepInfo.getDeepTime());
        mShallowTime.setText(sleepInfo.getShallowTime());
        mAwakeTime.setText(sleepInfo.getBadTime());
        mStartTime.setText(sleepInfo.getStartTime());
        mEndTime.setText(sleepInfo.getEndTime());
    }

    private void setBarData(ArrayList<String> xVals, ArrayList<BarEntry> valList, List<Integer> colors) {
        // A single data set holds every bar; its label is never shown because the legend is
        // disabled.
        BarDataSet barDataSet = new BarDataSet(valList, "DataSet");
        // Zero spacing makes adjacent bars touch.
        barDataSet.setBarSpacePercent(0f);
        barDataSet.setDrawValues(false);
        // Colors are applied by bar index, so the list is expected to line up with valList.
        barDataSet.setColors(colors);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet);
        BarData barData = new BarData(xVals, dataSets);
        mBarChart.setData(barData);
        mBarChart.invalidate();
        // Clock times are formatted in the device's default time zone; Locale.US only fixes the
        // formatting locale.
        final SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        // The listener is replaced on every setBarData call, so it always reads entries of the
        // currently shown day.
        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Every BarEntry must carry a Sleep as its data, or this cast fails.
                Sleep sleepTemp = (Sleep) e.getData();
                long startTime = sleepTemp.getStart_time();
                int sleepDuration = sleepTemp.getDuration();
                int quality = sleepTemp.getQuality();
                String startTime1 = simpleTimeFormat.format(new Date(startTime));
                // The duration is in seconds and is converted to milliseconds to find the segment
                // end.
                String endTime = simpleTimeFormat.format(new Date(startTime + sleepDuration * 1000));
                String nametitle = null;
                // Quality 1 is labeled as bad time and 2 as shallow; any other value, including 0,
                // falls through to deep.
                if (quality == 1) {
                    nametitle = getString(R.string.bad_time);
                } else if (quality == 2) {
                    nametitle = getString(R.string.shallow_time);
                } else {
                    nametitle = getString(R.string.deep_time);
                }
                // Hours and minutes come from whole seconds: 5400 gives 1 and 30, so "1:30Min".
                // Minutes are not zero padded, so 3660 gives "1:1Min".
                nametitle += String.format("%1$d:%2$dMin", sleepDuration / 3600, (sleepDuration % 3600) / 60);
                sleep_info.setText(startTime1 + "-" + endTime + "\n" + nametitle);
                // onNothingSelected leaves the tag in place, so it stays set after the first
                // selection.
                mBarChart.setTag("cantScroll");
            }

            @Override
            public void onNothingSelected() {

            }
        });


    }

    @OnClick(R.id.previous_day)
    public void previous_day() {
        // Moves back one day and requests that day's midnight together with the previous midnight,
        // in the same argument order as onCreateView.
        localDate = localDate.minusDays(1);
        long endDate = localDate.toDate().getTime();
        long dayBefore = localDate.minusDays(1).toDate().getTime();
        currentDate = localDate.toString("yyyy-MM-dd");
        startDate = localDate.toDate().getTime();
        mPresenter.loadData(endDate, dayBefore);
        tv_time.setText(currentDate);
        // The old bar description belongs to the previous day, so it is blanked.
        sleep_info.setText("");
    }

    /**
     * Shared day state. localDate is first set in onCreateView, so the day buttons rely on the
     * view having been created.
     */
    LocalDate localDate;
    String currentDate;
    long startDate;

    @OnClick(R.id.next_day)
    public void next_day() {
        // No upper bound is applied, so days after today can be selected and requested.
        localDate = localDate.plusDays(1);
        long endDate = localDate.toDate().getTime();
        long dayBefore = localDate.minusDays(1).toDate().getTime();
        currentDate = localDate.toString("yyyy-MM-dd");
        startDate = localDate.toDate().getTime();
        mPresenter.loadData(endDate, dayBefore);
        tv_time.setText(currentDate);
        sleep_info.setText("");
    }
}
