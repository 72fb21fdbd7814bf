/*
 * Backs the profile screen with a single UserInfo1 that starts blank and is replaced by loadData
 * from the user repository. The name and avatar setters edit that object and save it. A successful
 * save then posts a user-changed event and sends the profile to the watch. clearData queues five
 * delete use cases, each posting its own data-changed event, and then clears the fit files.
 * setView should come before start so the first load has a view to show in; every view call checks
 * for null.
 */
package com.prileren.android.tsport3.presentation.profile;

import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.DeleteAllHeartrate;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSleep;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSportDetail;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSports;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSteps;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.SaveUserInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.UserInfo1;
import com.prileren.android.tsport3.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the stored user for the profile screen, saves each edit (and gives it to the watch), and
 * clears the stored history.
 */
public class ProfilePresenter implements ProfileContract.Presenter {
    /**
     * Null until setView; each use is guarded so callbacks after losing the view do nothing.
     */
    private ProfileContract.View mView;
    /**
     * Blank until a load succeeds; this blank object is what the view shows if the first load
     * fails.
     */
    private UserInfo1 mUserInfo = new UserInfo1();
    private final UseCaseHandler mUseCaseHandler = UseCaseHandler.getInstance();

    public ProfilePresenter() {
    }

    @Override
    public void setView(ProfileContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        loadData(false);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadData(boolean isJustLoad) {
        // With isJustLoad true, the stored user is refreshed without the view being told.
        mUseCaseHandler.execute(new GetUserInfo(UserRepository.getInstance()), new GetUserInfo.RequestValues(),
                new UseCase.UseCaseCallback<GetUserInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        // This replaces the held object, so a reference taken earlier from
                        // getUserInfo still points to the old one.
                        mUserInfo = UserInfo1.fromEntity(response.getData());
                        if (!isJustLoad && mView != null) mView.showData(mUserInfo);
                    }

                    @Override
                    public void onError() {
                        // On failure the view still gets data: whatever mUserInfo held, the blank
                        // object on a first load.
                        if (!isJustLoad && mView != null) mView.showData(mUserInfo);
                    }
                });
    }

    @Override
    public UserInfo1 getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void saveData(UserInfo1 userInfo) {
        // Held before the save finishes, so getUserInfo returns the new value even if the save
        // fails.
        mUserInfo = userInfo;
        mUseCaseHandler.execute(new SaveUserInfo(UserRepository.getInstance()), new SaveUserInfo.RequestValues(UserInfo1.toEntity(userInfo)),
                new UseCase.UseCaseCallback<SaveUserInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(SaveUserInfo.ResponseValue response) {
                        // Only a successful save notifies the screens and the watch; a failed save
                        // does nothing further.
                        attributeChange();
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    public void setName(String name) {
        // The held object is edited in place and then the whole profile is saved, not only the
        // name.
        mUserInfo.setUsername(name);
        saveData(mUserInfo);
    }

    @Override
    public void setAvatar(String path) {
        mUserInfo.setAvatar(path);
        saveData(mUserInfo);
        // The view shows the new avatar at once, without waiting for the save.
        if (mView != null) mView.setAvatar(path);
    }

    @Override
    public void clearData() {
        // The five deletions run independently; each posts its own event on success, so one
        // failure does not hold back the other events.
        mUseCaseHandler.execute(new DeleteAllSteps(StepsRepository.getInstance()), new DeleteAllSteps.RequestValues(), cleared(DataChangedEvent.DataType.DATA_TYPE_STEPS));
        mUseCaseHandler.execute(new DeleteAllSleep(SleepRepository.getInstance()), new DeleteAllSleep.RequestValues(), cleared(DataChangedEvent.DataType.DATA_TYPE_SLEEP));
        mUseCaseHandler.execute(new DeleteAllHeartrate(HeartrateRepository.getInstance()), new DeleteAllHeartrate.RequestValues(), cleared(DataChangedEvent.DataType.DATA_TYPE_HEARTRATE));
        mUseCaseHandler.execute(new DeleteAllSports(SportRepository.getInstance()), new DeleteAllSports.RequestValues(), cleared(DataChangedEvent.DataType.DATA_TYPE_SPORT));
        mUseCaseHandler.execute(new DeleteAllSportDetail(SportDetailRepository.getInstance()), new DeleteAllSportDetail.RequestValues(), cleared(DataChangedEvent.DataType.DATA_TYPE_SPORT_DETAIL));
        // Runs right after the deletions are queued, without waiting for them to finish.
        CommonUtils.clearFitFile();
    }

    /** Tells the screens, as HandleData does after a save, that this type's data is gone. */
    private UseCase.UseCaseCallback cleared(final DataChangedEvent.DataType type) {
        // An untyped callback lets one helper serve all five use cases; the response itself is
        // ignored.
        return new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object response) {
                EventBus.getDefault().post(new DataChangedEvent(type));
            }

            @Override
            public void onError() {
            }
        };
    }

    /**
     * Tells the screens that the user changed and gives the watch the new profile.
     */
    @Override
    public void attributeChange() {
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_USER));
        // Runs after the event is posted; the watch gets the entity form of the held profile
        // through the shared manager's wearable helper.
        LwBluetoothManager.getInstance().getWearableHelper().setUserInfo(UserInfo1.toEntity(mUserInfo));
    }
}
