/*
 * Loads a sport and its detail records by id through use cases run by the shared UseCaseHandler,
 * and pushes results to the view on success; failures are only logged. It registers on the default
 * EventBus at construction and unregisters in destroy, so each instance must be destroyed to stop
 * receiving events. setView and setSportId must come before any load or remove, since callbacks
 * call mView and requests read mSportId. A DATA_TYPE_SPORT_DETAIL event triggers a view reload,
 * while remove posts DATA_TYPE_SPORT, which this presenter ignores.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.DeleteSportById;
import com.prileren.android.tsport3.domain.usecase.DeleteSportDetailById;
import com.prileren.android.tsport3.domain.usecase.GetSportById;
import com.prileren.android.tsport3.domain.usecase.GetSportDetailById;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SportDetailPresenter implements SportDetailContract.Presenter {

    private SportDetailContract.View mView;
    private long mSportId;

    private GetSportById mGetSportById;
    private GetSportDetailById mGetSportDetailById;
    private DeleteSportById mDeleteSportById;
    private DeleteSportDetailById mDeleteSportDetailById;

    /**
     * All four use cases share the repository singletons, so every presenter works on the same
     * stores.
     */
    public SportDetailPresenter() {
        mGetSportById = new GetSportById(SportRepository.getInstance());
        mGetSportDetailById = new GetSportDetailById(SportDetailRepository.getInstance());
        mDeleteSportById = new DeleteSportById(SportRepository.getInstance());
        mDeleteSportDetailById = new DeleteSportDetailById(SportDetailRepository.getInstance());
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(SportDetailContract.View view) {
        this.mView = view;
    }

    @Override
    public void setSportId(long id) {
        this.mSportId = id;
    }

    @Override
    public void loadSportData() {

        UseCaseHandler.getInstance().execute(mGetSportById,
                new GetSportById.RequestValues(mSportId),
                new UseCase.UseCaseCallback<GetSportById.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSportById.ResponseValue responseValue) {
                        // The raw entity is converted to the presentation model before it reaches
                        // the view.
                        SportInfo sportInfo = SportInfo.fromSingleEntity(responseValue.getData());
                        mView.showSport(sportInfo);
                    }

                    @Override
                    public void onError() {
                        // A failure leaves the view untouched; nothing tells it the load failed.
                        Timber.e("Get the sport info failed.");
                    }
                });

    }

    @Override
    public void loadSportDetailData() {

        UseCaseHandler.getInstance().execute(mGetSportDetailById,
                new GetSportDetailById.RequestValues(mSportId),
                new UseCase.UseCaseCallback<GetSportDetailById.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSportDetailById.ResponseValue responseValue) {
                        mView.showSportDetail(responseValue.getData());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the sport detail info failed.");
                    }
                });

    }

    @Override
    public void loadData() {
        // The two requests are issued back to back; neither waits on the other's callback in this
        // code, so the view must accept their results in either order.
        loadSportData();
        loadSportDetailData();
    }

    @Override
    public void remove() {

        // Detail records are deleted first, then the sport row, both keyed by mSportId; their
        // results are not chained, so one can fail while the other succeeds.
        UseCaseHandler.getInstance().execute(mDeleteSportDetailById,
                new DeleteSportDetailById.RequestValues(mSportId),
                new UseCase.UseCaseCallback<DeleteSportDetailById.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteSportDetailById.ResponseValue responseValue) {

                    }

                    @Override
                    public void onError() {
                        Timber.e("Delete the sport detail failed.");
                    }
                });

        UseCaseHandler.getInstance().execute(mDeleteSportById,
                new DeleteSportById.RequestValues(mSportId),
                new UseCase.UseCaseCallback<DeleteSportById.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteSportById.ResponseValue responseValue) {
                        // Only a successful sport deletion posts a change; a failed detail
                        // deletion posts nothing.
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_SPORT));
                    }

                    @Override
                    public void onError() {
                        Timber.e("Delete the sport failed.");
                    }
                });
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void start() {}

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        // Runs on the main thread, so reload can touch the view; mView must still be set.
        if(DataChangedEvent.DataType.DATA_TYPE_SPORT_DETAIL == event.getDataType()
        ) {
            mView.reload();
        }
    }
}
