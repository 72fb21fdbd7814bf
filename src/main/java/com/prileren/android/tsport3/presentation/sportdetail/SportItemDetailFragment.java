/*
 * Shows a workout's summary figures as text: distance, steps, duration, calories, pace, speed,
 * stride frequency and length, and heart rate. onCreateView binds the layout, applies the
 * application's typeface to each value view, then asks the presenter to load the sport summary.
 * The summary arrives through showSport, which also hides the step and stride rows for cycling.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.List;

public class SportItemDetailFragment extends Fragment implements SportDetailItem {

    private SportDetailContract.Presenter mPresenter;
    @BindView(R.id.sport_distance_value) protected TextView mDistance;
    @BindView(R.id.sport_steps_value) protected TextView mSteps;
    @BindView(R.id.sport_time_value) protected TextView mDuration;
    @BindView(R.id.sport_cal_value) protected TextView mCalorie;
    @BindView(R.id.avg_pace_value) protected TextView mAvgPace;
    @BindView(R.id.avg_speed_value) protected TextView mAvgSpeed;
    @BindView(R.id.stride_freq_value) protected TextView mStrideFreq;
    @BindView(R.id.stride_len_value) protected TextView mStrideLen;
    @BindView(R.id.heart_rate_value) protected TextView mHeartRate;
    @BindView(R.id.rl_freq) View rl_freq;
    @BindView(R.id.rl_len) View rl_len;
    @BindView(R.id.ll_steps) View ll_steps;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate and bind the view
        View root = inflater.inflate(R.layout.fragment_sport_detail, container, false);
        ButterKnife.bind(this, root);

        // A single typeface object from the application is shared by all nine value views.
        Typeface font = LovewinApplication.getTypeface();
        mDistance.setTypeface(font);
        mSteps.setTypeface(font);
        mDuration.setTypeface(font);
        mCalorie.setTypeface(font);
        mAvgPace.setTypeface(font);
        mAvgSpeed.setTypeface(font);
        mStrideFreq.setTypeface(font);
        mStrideLen.setTypeface(font);
        mHeartRate.setTypeface(font);

        // The presenter must already be set through setPresenter; views are bound and styled
        // before this call so showSport can fill them.
        mPresenter.loadSportData();

        return root;
    }

    @Override
    public void showSport(SportInfo info) {
        // A null info leaves every field as the layout defined it.
        if (info == null) return;

        mDistance.setText(info.getTotalDistance());
        mSteps.setText(info.getSteps());
        mDuration.setText(info.getTotalTime());
        mCalorie.setText(info.getCalore());
        // Each rate is the presenter's value string followed by a unit string resource, with no
        // separator added here.
        mAvgPace.setText(info.getAvgPace() + getString(R.string.avg_pace_unit));
        mAvgSpeed.setText(info.getAvgSpeed() + getString(R.string.avg_speed_unit));
        mStrideFreq.setText(info.getStrideFreq() + getString(R.string.stride_freq_unit));
        mStrideLen.setText(info.getStrideLen() + getString(R.string.stride_len_unit));
        mHeartRate.setText(info.getHeartRate() + getString(R.string.heartrate_unit));

        // A null sport type stops after the text fields, which also keeps the switch from throwing
        // on a null enum.
        if (info.getSportType() == null) return;
        switch (info.getSportType()) {
            // Cycling hides the steps, stride length and stride frequency rows; every other type
            // keeps them all.
            case NUMBER_ACTIVE_TYPE_CYCLING:
                ll_steps.setVisibility(View.GONE);
                rl_len.setVisibility(View.GONE);
                rl_freq.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showSportDetail(List<SportDetail> list) {
    }
    
    @Override
    public int getTitle() {
        return R.string.title_sport_detail_fragment;
    }

    @Override
    public void setPresenter(SportDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
