/*
 * Shows one day's step count, distance, calories and an hourly bar chart, and opens the history
 * screen on tap. In onCreateView it binds views, styles the chart and, if a presenter was already
 * set, starts it and asks it to load today or the date passed in the activity intent. The
 * presenter answers through showData or showNoData. mInHomePage and mCurrentDate decide whether
 * reload follows the current day or stays on the passed date. Lifecycle callbacks are forwarded to
 * the presenter.
 */
package com.prileren.android.tsport3.presentation.steps;

import android.content.Intent;
import android.location.Location;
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.historysteps.HistoryStepsActivity;
import com.prileren.android.tsport3.presentation.home.HomeItemFragment;
import com.prileren.android.tsport3.presentation.model.StepsInfo;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class StepsFragment extends Fragment implements HomeItemFragment, StepsContract.View {
    @BindView(R.id.total_steps_view)
    public RelativeLayout mTotalSteps;
    @BindView(R.id.steps_bar)
    public CircularSeekBar mStepsBar;
    @BindView(R.id.steps_text)
    public TextView mSteps;
    @BindView(R.id.distance_value)
    public TextView mDistance;
    @BindView(R.id.calorie_value)
    public TextView mCalorie;
    @BindView(R.id.hour_steps_info)
    public TextView mHourStepsInfo;
    @BindView(R.id.bar_chart)
    public BarChart mBarChart;
    @BindView(R.id.tv_gps)
    public TextView tvGPS;

    /**
     * Labels for the 24 chart columns. An entry with x index i is labelled mHours[i], and the
     * array length also caps how many values the chart draws.
     */
    protected String[] mHours = new String[]{
            "00", "01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "23",
    };

    private StepsContract.Presenter mPresenter;
    /**
     * Day being shown, in milliseconds: either the start of today from LocalDate, or the value of
     * the intent's "date" extra.
     */
    private long mCurrentDate;
    /**
     * True while showing the current day. It turns false once a non-zero "date" extra is found, so
     * reload keeps that fixed date.
     */
    private boolean mInHomePage = true;
    private ArrayList<BarEntry> mDataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steps, container, false);
        ButterKnife.bind(this, view);

        // Do not enable touch support
        mStepsBar.setIsTouchEnabled(false);

        setupBarChart(mBarChart);
        mSteps.setTypeface(LovewinApplication.getTypeface());
        mDistance.setTypeface(LovewinApplication.getTypeface());
        mCalorie.setTypeface(LovewinApplication.getTypeface());

        // The presenter must be set before the view is created; otherwise nothing is started or
        // loaded here.
        if (mPresenter != null) {
            mPresenter.start();
            mInHomePage = true;
            mCurrentDate = LocalDate.now().toDate().getTime();
            // A missing "date" extra reads as 0, which means the home page and today; any other
            // value is a history date.
            long historyStepsDate = getActivity().getIntent().getLongExtra("date", 0L);
            if (historyStepsDate != 0L) {
                mCurrentDate = historyStepsDate;
                mInHomePage = false;
            }
            mPresenter.loadData(mCurrentDate);
        }

        return view;
    }

    private void setupBarChart(BarChart chart) {
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDescription("");
        chart.setMaxVisibleValueCount(mHours.length);
        chart.setDrawValueAboveBar(false);
        chart.setDrawGridBackground(false);

        chart.getAxisLeft().setStartAtZero(true);
        chart.getAxisRight().setStartAtZero(true);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // Bars grow upward over 1000 ms each time the chart is drawn after this call.
        chart.animateY(1000);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_dark_summary));
        xAxis.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.white_half_transparent));
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        // Selecting a bar writes that hour's range and step count into mHourStepsInfo; clearing
        // the selection empties it.
        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                int x = entry.getXIndex();
                int y = (int) entry.getVal();
                // For x = 9 and y = 1200 the text becomes "09:00 - 10:00 : 1200" followed by the
                // unit string. x = 0 gives "00:00 - 01:00".
                if (x == 0) {
                    mHourStepsInfo.setText("00:00" + " - " + String.format("%02d", x + 1) + ":00" + " : " + String.valueOf(y) + getString(R.string.goal_unit));
                } else {
                    mHourStepsInfo.setText(String.format("%02d", x) + ":00" + " - " + String.format("%02d", x + 1) + ":00" + " : " + String.valueOf(y) + getString(R.string.goal_unit));
                }
                // The tag records that a bar is selected, and onNothingSelected resets it to an
                // empty string.
                mBarChart.setTag("cantScroll");
            }

            @Override
            public void onNothingSelected() {
                mHourStepsInfo.setText("");
                mBarChart.setTag("");
            }
        });
    }

    /**
     * Rebuilds the chart from yVals against the 24 hour labels and redraws it. Entry x indices are
     * expected to fall in 0 to 23 so each one lines up with a label.
     */
    private void setBarData(ArrayList<BarEntry> yVals) {

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < mHours.length; i++) {
            xVals.add(mHours[i]);
        }

        BarDataSet barDataSet = new BarDataSet(yVals, "DataSet");
        barDataSet.setDrawValues(false);
        barDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.circular_progress));

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        BarData data = new BarData(xVals, dataSets);
        mBarChart.setData(data);
        mBarChart.invalidate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables the steps area that onClickStepsView disabled, so coming back from history
        // allows another tap.
        mTotalSteps.setClickable(true);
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
            mPresenter.destroy();
        }
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }

        super.onDestroy();
    }

    @Override
    public void setPresenter(StepsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showData(StepsInfo stepsInfo) {
        // Results that arrive while the views are not bound, such as before onCreateView, are
        // dropped.
        if (mSteps == null) {
            return;
        }
        mSteps.setText(String.valueOf(stepsInfo.getSteps()));
        // Clamps the ring to its goal. With max 8000 and 9500 steps, the ring shows 8000 while the
        // text shows 9500.
        if (stepsInfo.getSteps() > mStepsBar.getMax()) {
            mStepsBar.setProgress(mStepsBar.getMax());
        } else {
            mStepsBar.setProgress(stepsInfo.getSteps());
        }
        mDistance.setText(stepsInfo.getDistance());
        mCalorie.setText(stepsInfo.getCalorie());
        mDataList = stepsInfo.getDataList();
        setBarData(mDataList);
    }

    @Override
    public void showNoData() {
        if(mDataList.size() != 0){
            mDataList.clear();
        }
        // Adds one zero bar per hour, at x indices 0 to 23, so the chart still shows all 24
        // columns.
        for (int i = 0; i < 24; i++) {
            mDataList.add(new BarEntry(0f, i));
        }
        setBarData(mDataList);

        mSteps.setText(String.valueOf(0));
        mDistance.setText(String.valueOf(0));
        mCalorie.setText(String.valueOf(0));
    }

    @Override
    public void reload() {
        // On the home page the date is read again on each reload, so a reload after midnight moves
        // to the new day; a history date stays fixed.
        if (mInHomePage) {
            mCurrentDate = LocalDate.now().toDate().getTime();
        }
        mPresenter.loadData(mCurrentDate);
    }

    @Override
    public void setMaxProgress(int maxProgress) {
        mStepsBar.setMax(maxProgress);
    }

    @OnClick(R.id.total_steps_view)
    public void onClickStepsView() {
        // Further taps are ignored until onResume turns this back on, which prevents opening
        // history twice.
        mTotalSteps.setClickable(false);
        Intent intent = new Intent(getActivity(), HistoryStepsActivity.class);
        startActivity(intent);
        // When this screen was opened with a history date, it closes itself so the new history
        // screen replaces it instead of stacking on top.
        if (getActivity().getIntent().getLongExtra("date", 0L) != 0L) {
            getActivity().finish();
        }
    }

    @Override
    public int getTitle() {
        return R.string.title_steps;
    }

    @Override
    public void showGps(Location location) {

    }


}
