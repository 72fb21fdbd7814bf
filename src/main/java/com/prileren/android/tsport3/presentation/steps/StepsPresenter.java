/*
 * Connects the steps view to two use cases run through UseCaseHandler. start fetches the user
 * info, sets its goal as the view's maximum progress and passes the user entity to the wearable
 * helper. loadData fetches one day's steps and shows them, or shows the empty state on error.
 * setView registers the presenter on the default EventBus and destroy unregisters it, so the two
 * calls must pair. Steps events trigger a reload through the view, and user events run start
 * again.
 */
package com.prileren.android.tsport3.presentation.steps;

import android.location.Location;

import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetStepsByDate;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.StepsInfo;
import com.prileren.android.tsport3.presentation.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class StepsPresenter implements StepsContract.Presenter {

    private StepsContract.View mView;
    protected IWearable mWearableHelper;

    private GetUserInfo mGetUserInfo;
    private GetStepsByDate mGetStepsByDate;

    public StepsPresenter() {
        // The wearable helper, the repositories and the use cases come from shared singletons,
        // fetched once when the presenter is built.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mGetUserInfo = new GetUserInfo(UserRepository.getInstance());
        mGetStepsByDate = new GetStepsByDate(StepsRepository.getInstance());
    }

    @Override
    public void setView(StepsContract.View view) {
        mView = view;
        // Registering here means events can reach mView only after it has been set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(mGetUserInfo, new GetUserInfo.RequestValues(),
                new UseCase.UseCaseCallback<GetUserInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        UserInfo userInfo = UserInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                        // The user's goal becomes the ring's maximum, which showData then uses to
                        // clamp progress.
                        mView.setMaxProgress(userInfo.getGoal());
                        mWearableHelper.setUserInfo(response.getData());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the user info failed.");
                    }
                });
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        // Unregistering stops event callbacks that would otherwise call into a destroyed view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadData(long date) {
        UseCaseHandler.getInstance().execute(mGetStepsByDate, new GetStepsByDate.RequestValues(date),
                new UseCase.UseCaseCallback<GetStepsByDate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetStepsByDate.ResponseValue response) {
                        StepsInfo stepsInfo = StepsInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                        mView.showData(stepsInfo);
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the steps list failed.");
                        // On failure the view shows zero totals and 24 empty hourly bars.
                        mView.showNoData();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent dataChangedEvent) {
        if (DataChangedEvent.DataType.DATA_TYPE_STEPS == dataChangedEvent.getDataType()) {
            // The view picks the date, either today or its fixed history date, and calls loadData
            // again.
            mView.reload();
        } else if (DataChangedEvent.DataType.DATA_TYPE_USER == dataChangedEvent.getDataType()) {
            // Re-running start refreshes the goal and passes the updated user entity to the
            // wearable helper.
            start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void location(Location location) {
    }

}
