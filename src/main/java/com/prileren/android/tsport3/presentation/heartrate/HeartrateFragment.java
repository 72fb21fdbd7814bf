/*
 * Heart-rate page of the home screen, with a display-only circular dial and number, a chart whose
 * selected point is printed as time and value, and an on/off switch. Creating the view sets widget
 * defaults, then starts the presenter and asks it to load data. Tapping the summary opens the
 * history screen, and tapping the switch requests the opposite of the state last reported through
 * showSwitchState.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.historyHeartrate.HistoryHeartRateActivity;
import com.prileren.android.tsport3.presentation.home.HomeItemFragment;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;
import com.prileren.android.tsport3.presentation.widget.HeartChart;

public class HeartrateFragment extends Fragment implements HomeItemFragment,
        HeartrateContract.View {
    private HeartrateContract.Presenter mPresenter;


    @BindView(R.id.heartrate_bar)
    public
    CircularSeekBar mHeartrateBar;

    @BindView(R.id.heartrate_text)
    public
    TextView mAvgHeartrate;

    @BindView(R.id.tv_type)
    public
    TextView tvType;
    @BindView(R.id.tv_off)
    public
    TextView tv_off;
    @BindView(R.id.tv_on)
    public
    TextView tv_on;
    @BindView(R.id.heartrate_chart)
    public
    HeartChart mHeartrateChart;
    @BindView(R.id.tv_heartrate)
    public
    TextView tv_heartrate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle forward is skipped while no presenter has been set.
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
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heartrate, container, false);
        ButterKnife.bind(this,view);
        mAvgHeartrate.setTypeface(LovewinApplication.getTypeface());
        // With touch disabled, the dial only shows values set through setProgress.
        mHeartrateBar.setIsTouchEnabled(false);
        mHeartrateBar.setTag("cantScroll");
        inite();

        if (mPresenter != null) {
            mPresenter.start();
            mPresenter.loadData();
        }
        return view;
    }


    void inite() {
        tv_off.setSelected(true);
        tv_on.setSelected(false);
        // Example: time 605 and heartRate 72 give 605 / 60 = 10 and 605 % 60 = 5, so the text
        // reads "10:05  72" followed by the heart-rate unit string.
        mHeartrateChart.setItemCallback((time, heartRate) -> tv_heartrate.setText(String.format("%02d:%02d  %d"
                + getString(R.string.heartrate_unit), time / 60, (time % 60), heartRate)));

    }

    @Override
    public void setPresenter(HeartrateContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setMaxProgress(int max) {
        // Sets the dial's upper bound, against which values from showData and
        // showRealTimeHeartRate are drawn.
        mHeartrateBar.setMax(max);
    }

    @Override
    public void showData(HeartrateInfo data) {
        // The dial and number show only the last reading, while the chart receives the whole item
        // list.
        mHeartrateBar.setProgress(data.getLastValue());
        mAvgHeartrate.setText(String.valueOf(data.getLastValue()));
        mHeartrateChart.setData(data.getItemList());
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {
    }

    @Override
    public void showRealTimeHeartRate(int heartRate) {
        mHeartrateBar.setProgress(heartRate);
        mAvgHeartrate.setText(String.valueOf(heartRate));
    }

    @Override
    public void showRealTimeVo2Max(int heartRate) {

    }

    @Override
    public void reload() {
        // This call has no null check, unlike the lifecycle forwards, so setPresenter must have
        // run first.
        mPresenter.loadData();
    }

    @OnClick(R.id.rl_heartrate)
    public void onClickHeartView() {
        startActivity(new Intent(getActivity(), HistoryHeartRateActivity.class));
    }

    /**
     * State last reported through showSwitchState, true only when that report was 1; it starts as
     * false.
     */
    boolean isOpen = false;

    @OnClick(R.id.ll_heartrate_switch)
    public void ll_heartrate_switch() {
        // Requests the opposite of isOpen. Both callbacks are empty, so the switch display changes
        // only when showSwitchState is called again.
        LwBluetoothManager.getInstance().getWearableHelper().openHeartRate(!isOpen, new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Exactly one label is selected at a time: on when the state is true, off when it is false.
     */
    void setSwitch(boolean isOpen) {
        if (isOpen) {
            tv_off.setSelected(false);
            tv_on.setSelected(true);
        } else {
            tv_off.setSelected(true);
            tv_on.setSelected(false);
        }
    }

    @Override
    public void showSwitchState(int open) {
        // Any value other than 1, including 0, counts as off.
        isOpen = open == 1;
        setSwitch(isOpen);
    }


    @Override
    public int getTitle() {
        return R.string.menu_heartrate;
    }

}
