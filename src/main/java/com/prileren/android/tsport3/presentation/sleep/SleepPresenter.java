/*
 * Loads a day's sleep records for the view and reloads the view when sleep data changes. loadData
 * runs GetSleepByDate through UseCaseHandler and turns the response into a SleepInfo for showData,
 * or calls showNoData on error. The constructor registers with EventBus, so destroy must be called
 * to unregister. setView must come before any load result or event, because the callbacks use
 * mView without a null check.
 */
package com.prileren.android.tsport3.presentation.sleep;

import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetSleepByDate;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SleepPresenter implements SleepContract.Presenter {

    private SleepContract.View mView;

    public SleepPresenter() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(SleepContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void loadData(final long date, final long yesterday) {
        // Each call builds a new use case, backed by the shared SleepRepository instance.
        GetSleepByDate getSleepList = new GetSleepByDate(SleepRepository.getInstance());
       UseCaseHandler.getInstance().execute(getSleepList, new GetSleepByDate.RequestValues(date, yesterday),
               new UseCase.UseCaseCallback<GetSleepByDate.ResponseValue>() {
           @Override
           public void onSuccess(GetSleepByDate.ResponseValue response) {
               // The callback captures date and yesterday, so the SleepInfo is built for the same
               // pair that was requested.
               SleepInfo sleepInfo = SleepInfo.fromEntity(LovewinApplication.getContext(), date, yesterday,response.getData());
               mView.showData(sleepInfo);
           }

           @Override
           public void onError() {
               Timber.e("Get the sleep list failed.");
               mView.showNoData();
           }
       });
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        // Only sleep-type changes trigger a reload; the MAIN thread mode runs the view update on
        // the UI thread.
        if (DataChangedEvent.DataType.DATA_TYPE_SLEEP == event.getDataType()) {
            mView.reload();
        }
    }
}
