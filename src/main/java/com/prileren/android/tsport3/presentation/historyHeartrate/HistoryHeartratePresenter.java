/*
 * Fetches heart-rate data for the history screen. Each load method builds a GetHeartrate use case
 * on the repository singleton, gives it a start timestamp and a type code, and runs it through the
 * UseCaseHandler singleton. On success the data goes to the view method for that range; on error
 * the failure is logged and the view is told there is no data. setView must be called before any
 * result arrives, because both callbacks use mView directly. start and the lifecycle methods do no
 * work.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetHeartrate;
import com.prileren.android.tsport3.domain.usecase.UseCase;

import org.joda.time.LocalDate;

import timber.log.Timber;

public class HistoryHeartratePresenter implements HistoryHeartrateContract.Presenter {

    private HistoryHeartrateContract.View mView;

    @Override
    public void start() {
    }

    /**
     * The caller chooses the start time; type -1 marks the one-day request, while the chart ranges
     * use 1 to 3, the same numbers their pages carry.
     */
    @Override
    public void loadOneDayData(long startTimeStamp) {
        HeartrateRepository repository = HeartrateRepository.getInstance();
        GetHeartrate getHeartrate = new GetHeartrate(repository);

        // The request carries only a start and a type; no end is sent, so how far the returned
        // data reaches is decided by GetHeartrate.
        UseCaseHandler.getInstance().execute(
                getHeartrate,
                new GetHeartrate.RequestValues().setStart(startTimeStamp).setType(-1),
                new UseCase.UseCaseCallback<GetHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetHeartrate.ResponseValue response) {
                        mView.showOneDayData(response.getData());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get one day heartRate list failed.");
                        // Every failure, whatever its range, ends in showNoData.
                        mView.showNoData();
                    }
                });

    }

    @Override
    public void load7DaysData() {
        HeartrateRepository repository = HeartrateRepository.getInstance();

        // Midnight in the default time zone, six days before today, in epoch milliseconds, so the
        // window holds today and the six days before it: seven days, as the 7-day page prints.
        long startTimeStamp = LocalDate.now().minusDays(6).toDate().getTime();
        GetHeartrate getHeartrate = new GetHeartrate(repository);
        UseCaseHandler.getInstance().execute(
                getHeartrate,
                new GetHeartrate.RequestValues().
                        setStart(startTimeStamp).setType(1),
                new UseCase.UseCaseCallback<GetHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetHeartrate.ResponseValue response) {
                        mView.show7DaysData(response.getData());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the week heartRate list failed.");
                        mView.showNoData();
                    }
                });
    }

    @Override
    public void load4WeeksData() {
        HeartrateRepository repository = HeartrateRepository.getInstance();

        // Going 29 days back gives 30 days including today, the same span the 4-week page prints.
        long startTimeStamp = LocalDate.now().minusDays(29).toDate().getTime();

        GetHeartrate getHeartrate = new GetHeartrate(repository);
        UseCaseHandler.getInstance().execute(
                getHeartrate,
                new GetHeartrate.RequestValues().setStart(startTimeStamp).setType(2),
                new UseCase.UseCaseCallback<GetHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetHeartrate.ResponseValue response) {
                        mView.show4WeeksData(response.getData());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the month heartRate list failed.");
                        mView.showNoData();
                    }
                });
    }

    @Override
    public void load1YearData() {
        HeartrateRepository repository = HeartrateRepository.getInstance();
        // One calendar year back from today's midnight, matching the start date the one-year page
        // prints.
        long startTimeStamp = LocalDate.now().minusYears(1).toDate().getTime();

        GetHeartrate getHeartrate = new GetHeartrate(repository);
        UseCaseHandler.getInstance().execute(
                getHeartrate,
                new GetHeartrate.RequestValues().setStart(startTimeStamp).setType(3),
                new UseCase.UseCaseCallback<GetHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetHeartrate.ResponseValue response) {
                        mView.show1YearData(response.getData());
                    }
                    @Override
                    public void onError() {
                        Timber.e("Get the year heartRate list failed.");
                        mView.showNoData();
                    }
                }
        );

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
    public void setView(HistoryHeartrateContract.View view) {
        mView = view;
    }
}
