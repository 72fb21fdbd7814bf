/*
 * Loads every sport record through the GetAllSport use case and passes the mapped list to the
 * view, or tells the view there is no data when the use case fails. The presenter subscribes to
 * the default EventBus when constructed and unsubscribes in destroy. A sport data change event
 * arrives on the main thread and asks the view to reload, which calls start again.
 */
package com.prileren.android.tsport3.presentation.sport;

import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetAllSport;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SportPresenter implements SportContract.Presenter {

    /**
     * Must be set through setView before start runs or a matching event arrives, since both
     * callbacks use it without a null check.
     */
    private SportContract.View mView;
    private GetAllSport mGetAllSport;

    public SportPresenter() {
        mGetAllSport = new GetAllSport(SportRepository.getInstance());
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(SportContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(
                mGetAllSport,
                new GetAllSport.RequestValues(),
                new UseCase.UseCaseCallback<GetAllSport.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAllSport.ResponseValue responseValue) {
                        // Converts the repository entities using the application context, not the
                        // view's.
                        List<SportInfo> value = SportInfo.fromEntity(LovewinApplication.getContext(), responseValue.getData());
                        mView.showData(value);
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the user info failed.");
                        mView.showNoData();
                    }
                });
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        // Events for other data types are ignored.
        if (DataChangedEvent.DataType.DATA_TYPE_SPORT == event.getDataType()) {
            mView.reload();
        }
    }
}
