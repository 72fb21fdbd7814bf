/*
 * Every setter stores its value and calls refresh. refresh writes all the values to the views only
 * while the view exists, so data that arrives before onCreateView is shown when the view is built.
 * Heart rate comes either from history (showData) or from a live reading (showRealHeartRate), and
 * whichever was set last is shown. The click listeners on the four rows open their detail screens.
 */
package com.prileren.android.tsport3.newface.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.historyHeartrate.HistoryHeartRateActivity;
import com.prileren.android.tsport3.presentation.historysleep.HistorySleepActivity;
import com.prileren.android.tsport3.presentation.historysteps.HistoryStepsActivity;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.model.SleepInfo;
import com.prileren.android.tsport3.presentation.model.SportGroupInfo;
import com.prileren.android.tsport3.presentation.model.StepsInfo;
import com.prileren.android.tsport3.presentation.sport.SportActivity;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

import java.util.Locale;

/**
 * The main screen's first page: today's steps against the goal, heart rate, last night's sleep
 * and the distance of all workouts; steps, heart rate and sleep open their histories, the sport its
 * records. Data may come before the view exists; it is kept and shown then.
 */
public class HomeFragment1 extends Fragment {
    /**
     * Non-null only between onCreateView and onDestroyView; refresh treats it as the sign that the
     * views exist.
     */
    private CircularSeekBar mStepsBar;
    private TextView mSteps;
    private TextView mDistance;
    private TextView mCalorie;
    private TextView mHeartrate;
    private TextView mSleep;
    private TextView mSport;

    /**
     * Step goal used until setMaxProgress is called.
     */
    private int mGoal = 10000;
    private StepsInfo mStepsInfo;
    /**
     * 0 until a value arrives, and again when showData receives null.
     */
    private int mHeartrateValue;
    private SleepInfo mSleepInfo;
    private SportGroupInfo mSportGroupInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fg_home1, container, false);
        mStepsBar = root.findViewById(R.id.home_steps_bar);
        // The bar only shows progress; touching it does not change the value.
        mStepsBar.setIsTouchEnabled(false);
        mSteps = root.findViewById(R.id.home_steps);
        mDistance = root.findViewById(R.id.home_distance);
        mCalorie = root.findViewById(R.id.home_calorie);
        mHeartrate = root.findViewById(R.id.home_heartrate);
        mSleep = root.findViewById(R.id.home_sleep);
        mSport = root.findViewById(R.id.home_sport);
        mSleep.setOnClickListener(view -> startActivity(new Intent(getActivity(), HistorySleepActivity.class)));
        mSport.setOnClickListener(view -> startActivity(new Intent(getActivity(), SportActivity.class)));
        mSteps.setOnClickListener(view -> startActivity(new Intent(getActivity(), HistoryStepsActivity.class)));
        mHeartrate.setOnClickListener(view -> startActivity(new Intent(getActivity(), HistoryHeartRateActivity.class)));
        // Shows whatever data arrived before the view was created.
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mStepsBar = null;
    }

    /**
     * Also changes the maximum of the bar and the text on the next refresh.
     */
    public void setMaxProgress(int goal) {
        mGoal = goal;
        refresh();
    }

    public void showData(StepsInfo stepsInfo) {
        mStepsInfo = stepsInfo;
        refresh();
    }

    public void showData(HeartrateInfo heartrateInfo) {
        mHeartrateValue = heartrateInfo == null ? 0 : heartrateInfo.getLastValue();
        refresh();
    }

    public void showData(SleepInfo sleepInfo) {
        mSleepInfo = sleepInfo;
        refresh();
    }

    public void showData(SportGroupInfo sportGroupInfo) {
        mSportGroupInfo = sportGroupInfo;
        refresh();
    }

    /**
     * Overwrites the history value; a later showData(HeartrateInfo) overwrites this one in turn.
     */
    public void showRealHeartRate(int bpm) {
        mHeartrateValue = bpm;
        refresh();
    }

    private void refresh() {
        // Setters may run before onCreateView or after onDestroyView. The values are kept, and the
        // next created view shows them.
        if (mStepsBar == null) return;
        int steps = mStepsInfo == null ? 0 : mStepsInfo.getSteps();
        mStepsBar.setMax(mGoal);
        // The raw count is passed on. With the goal at 10000, 6500 steps give 65% of the bar.
        mStepsBar.setProgress(steps);
        mSteps.setText(getString(R.string.home_steps, steps, mGoal));
        // A missing record or a null distance is shown as "0".
        mDistance.setText(getString(R.string.total_distance1, mStepsInfo == null || mStepsInfo.getDistance() == null ? "0" : mStepsInfo.getDistance()));
        mCalorie.setText((mStepsInfo == null || mStepsInfo.getCalorie() == null ? "0" : mStepsInfo.getCalorie()) + " " + getString(R.string.calorie_unit));
        mHeartrate.setText(getString(R.string.home_heartrate, mHeartrateValue));
        // Shows --:-- when no sleep record has arrived.
        mSleep.setText(getString(R.string.menu_sleep) + " " + (mSleepInfo == null ? "--:--" : mSleepInfo.getTotalTime()));
        // Locale.US keeps the decimal point; 3.14159 is shown as 3.14.
        mSport.setText(getString(R.string.menu_sport) + " " + getString(R.string.total_distance1,
                mSportGroupInfo == null ? "0" : String.format(Locale.US, "%.2f", mSportGroupInfo.totalDistance)));
    }
}
