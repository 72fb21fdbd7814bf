/*
 * Loads sleep records through use cases run by the shared UseCaseHandler and turns each result
 * into a SleepInfo for the view. loadData fetches an explicit time span given by the caller. The
 * 7-day, 4-week and 1-year loaders compute their span from today's local midnight, and each reuses
 * its own GetSleepDuringDate instance. Every callback calls mView, so setView must run before any
 * load is started. Failures are logged with Timber: loadData reports them by passing null to
 * showData, and the range loaders report them by calling showNoData.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetSleepByDate;
import com.prileren.android.tsport3.domain.usecase.GetSleepDuringDate;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

import org.joda.time.LocalDate;

import timber.log.Timber;

public class HistorySleepPresenter implements HistorySleepContract.Presenter {

    /**
     * Set only through setView, and the callbacks dereference it without a null check.
     */
    private HistorySleepContract.View mView;

    /**
     * One use-case instance per range loader, so the 7-day, 4-week and 1-year requests each go
     * through their own object instead of sharing one.
     */
    private GetSleepDuringDate mGetSleepDuringDate1 = new GetSleepDuringDate(SleepRepository.getInstance());
    private GetSleepDuringDate mGetSleepDuringDate2 = new GetSleepDuringDate(SleepRepository.getInstance());
    private GetSleepDuringDate mGetSleepDuringDate3 = new GetSleepDuringDate(SleepRepository.getInstance());

    @Override
    public void setView(HistorySleepContract.View view) {
        this.mView = view;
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
    public void destroy() {

    }

    @Override
    public void loadData(final long startTime, final long endTime) {
        // A fresh use case is built on each call, unlike the range loaders, which reuse their
        // fields.
        GetSleepByDate useCase = new GetSleepByDate(SleepRepository.getInstance());

        UseCaseHandler.getInstance().execute(useCase, new GetSleepByDate.RequestValues(startTime, endTime),
                new UseCase.UseCaseCallback<GetSleepByDate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSleepByDate.ResponseValue response) {
                        // The captured startTime and endTime are handed to SleepInfo.fromEntity
                        // together with the records returned for that span.
                        SleepInfo info = SleepInfo.fromEntity(LovewinApplication.getContext(), startTime, endTime, response.getData());
                        mView.showData(info);
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the sleep list failed.");
                        // Null is how failure reaches showData, so the view's showData receives a
                        // null SleepInfo in this case.
                        mView.showData(null);
                    }
                });
    }


    @Override
    public void load7DaysData() {

        // LocalDate.toDate() yields midnight at the start of the day in the default time zone, so
        // endTime is the start of today in epoch milliseconds.
        long endTime = LocalDate.now().toDate().getTime();
        // Eight days back, not seven, so the span runs from midnight eight days ago to today's
        // midnight; called on the 10th, it starts at midnight on the 2nd.
        final long startTime = LocalDate.now().minusDays(8).toDate().getTime();


        // RequestValues is given endTime first and startTime second here, the reverse of the order
        // loadData uses for GetSleepByDate.
        UseCaseHandler.getInstance().execute(mGetSleepDuringDate1, new GetSleepDuringDate.RequestValues(endTime, startTime),
                new UseCase.UseCaseCallback<GetSleepDuringDate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSleepDuringDate.ResponseValue response) {
                        SleepInfo info = SleepInfo.fromEntityTo7Days(LovewinApplication.getContext(), response.getData());
                        mView.show7DaysData(info);
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the steps list failed.");
                        mView.showNoData();
                    }
                });
    }

    @Override
    public void load4WeeksData() {

        long endTime = LocalDate.now().toDate().getTime();
        // The 4-week span starts 29 days before today's midnight.
        final long startTime = LocalDate.now().minusDays(29).toDate().getTime();


        UseCaseHandler.getInstance().execute(mGetSleepDuringDate2, new GetSleepDuringDate.RequestValues(endTime, startTime),
                new UseCase.UseCaseCallback<GetSleepDuringDate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSleepDuringDate.ResponseValue response) {
                        SleepInfo info = SleepInfo.fromEntityTo4Weeks(LovewinApplication.getContext(), response.getData());
                        mView.show4WeeksData(info);
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the steps list failed.");
                        mView.showNoData();
                    }
                });
    }

    @Override
    public void load1YearData() {


        long endTime = LocalDate.now().toDate().getTime();
        // minusYears keeps the day of the month, so the span is one calendar year ending at
        // today's midnight, and a leap day clamps to the 28th.
        final long startTime = LocalDate.now().minusYears(1).toDate().getTime();


        UseCaseHandler.getInstance().execute(mGetSleepDuringDate3, new GetSleepDuringDate.RequestValues(endTime, startTime),
                new UseCase.UseCaseCallback<GetSleepDuringDate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSleepDuringDate.ResponseValue response) {
                        SleepInfo info = SleepInfo.fromEntityTo1Year(LovewinApplication.getContext(), response.getData());
                        mView.show1YearData(info);
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the steps list failed.");
                        mView.showNoData();
                    }
                });
    }

}
