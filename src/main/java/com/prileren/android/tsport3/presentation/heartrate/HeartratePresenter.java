/*
 * Feeds the heart-rate view. start loads the user's info to set the dial maximum, loadData asks
 * for heart-rate data from the start of today, and DataChangedEvent posts either trigger a reload
 * or push a live value to the view. setView registers with EventBus and destroy unregisters, so
 * setView must come before start, loadData or any event, since each uses mView.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetHeartrate;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.UserInfo1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

/**
 * Today's heart rate for the heart-rate tab, its dial out of the user's maximum, and the watch's
 * live values and switch state.
 */
public class HeartratePresenter implements HeartrateContract.Presenter {
    private HeartrateContract.View mView;

    public HeartratePresenter() {
    }

    @Override
    public void setView(HeartrateContract.View view) {
        mView = view;
        // EventBus throws if one subscriber registers twice, so a second setView only swaps the
        // view.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(new GetUserInfo(UserRepository.getInstance()), new GetUserInfo.RequestValues(),
                new UseCase.UseCaseCallback<GetUserInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        mView.setMaxProgress(UserInfo1.fromEntity(response.getData()).getMaxHeartrate());
                    }

                    @Override
                    public void onError() {
                        // Falls back to the maximum that a new UserInfo1 holds.
                        mView.setMaxProgress(new UserInfo1().getMaxHeartrate());
                    }
                });
    }

    @Override
    public void loadData() {
        // The start is local midnight of today in milliseconds; the type value 0 is passed as is.
        UseCaseHandler.getInstance().execute(new GetHeartrate(HeartrateRepository.getInstance()),
                new GetHeartrate.RequestValues().setStart(LocalDate.now().toDate().getTime()).setType(0),
                new UseCase.UseCaseCallback<GetHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetHeartrate.ResponseValue response) {
                        mView.showData(response.getData());
                    }

                    @Override
                    public void onError() {
                        mView.showNoData();
                    }
                });
    }

    /**
     * ThreadMode.MAIN delivers on the main thread whichever thread posted, so the view can be
     * touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        switch (event.getDataType()) {
            case DATA_TYPE_HEARTRATE:
                // The stored data changed, so the view reloads instead of receiving a value.
                mView.reload();
                break;
            case DATA_TYPE_HEARTRATE_REALTIME:
                mView.showRealTimeHeartRate(event.realData);
                break;
            case DATA_TYPE_HEARTRATE_TOGGLE:
                mView.showSwitchState(event.realData);
                break;
            case DATA_TYPE_REALTIME_VO2MAX:
                mView.showRealTimeVo2Max(event.realData);
                break;
            // Other data types are ignored by this screen.
            default:
                break;
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        // After this no event reaches mView; a later setView would register again.
        EventBus.getDefault().unregister(this);
    }
}
