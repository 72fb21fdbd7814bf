/*
 * Shows one day of heart rate: load sets the date, shows it as yyyy-MM-dd and asks the presenter
 * for that day, and the results come back through showData or showNoData. The previous arrow steps
 * back without limit, and the next arrow stops at today.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.widget.HeartChart;

import org.joda.time.LocalDate;

import java.util.ArrayList;

/**
 * One day's heart rate on a chart, with the previous and next days a tap away.
 */
public class HistoryHeartRateOneDayFragment extends Fragment {
    private HistoryHeartrateContract.Presenter mPresenter;
    private HeartChart mChart;
    private TextView mDay;
    /**
     * Starts at today and is changed only by load.
     */
    private LocalDate mDate = LocalDate.now();

    public void setPresenter(HistoryHeartrateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history_heart_day, container, false);
        mChart = root.findViewById(R.id.heartrate_day_chart);
        mDay = root.findViewById(R.id.tv_time);
        root.findViewById(R.id.previous_day).setOnClickListener(view -> load(mDate.minusDays(1)));
        root.findViewById(R.id.next_day).setOnClickListener(view -> {
            // Moves forward only while the shown day is before today, so no future day is loaded.
            if (mDate.isBefore(LocalDate.now())) load(mDate.plusDays(1));
        });
        // Needs setPresenter before the view is created, since load calls mPresenter.
        load(mDate);
        return root;
    }

    private void load(LocalDate date) {
        mDate = date;
        mDay.setText(date.toString("yyyy-MM-dd"));
        // toDate gives local midnight, so the presenter gets the day's start in milliseconds.
        mPresenter.loadOneDayData(date.toDate().getTime());
    }

    public void showData(HeartrateInfo heartrateInfo) {
        // mChart is null before onCreateView, and results that arrive then are dropped.
        if (mChart != null) mChart.setData(heartrateInfo.getItemList());
    }

    public void showNoData() {
        if (mChart != null) mChart.setData(new ArrayList<>());
    }
}
