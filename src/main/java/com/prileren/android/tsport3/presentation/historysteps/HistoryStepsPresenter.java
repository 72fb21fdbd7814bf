/*
 * Loads step history for the history screen: a single day, or the spans of 7 days, one month and
 * one year ending at a chosen date. Each load method builds request values and runs a use case
 * through the shared UseCaseHandler. Its callback turns the repository entity into a StepsInfo and
 * hands it to the view. setView must be called before any load, because every callback writes to
 * mView. On failure the three range loads still build an empty StepsInfo from null, while the
 * single-day load passes null, and showNoData receives 0, 1, 2 or 3 to tell which load failed.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetStepsByDate;
import com.prileren.android.tsport3.domain.usecase.GetStepsDuringDate;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

import org.joda.time.LocalDate;

import timber.log.Timber;

public class HistoryStepsPresenter implements HistoryStepsContract.Presenter {
    GetStepsByDate mGetStepsByDate = new GetStepsByDate(StepsRepository.getInstance());
    private HistoryStepsContract.View mView;
    /**
     * The day query and each of the three range queries own a separate use-case instance, so the
     * 7-day, 4-week and 1-year requests never share one GetStepsDuringDate object.
     */
    private GetStepsDuringDate mGetStepsDuringDate = new GetStepsDuringDate(StepsRepository.getInstance());
    private GetStepsDuringDate mGetStepsDuringDate1 = new GetStepsDuringDate(StepsRepository.getInstance());
    private GetStepsDuringDate mGetStepsDuringDate2 = new GetStepsDuringDate(StepsRepository.getInstance());

    public void setView(HistoryStepsContract.View view) {
        this.mView = view;
    }

    public void start() {
    }

    /**
     * date is forwarded unchanged as epoch milliseconds in the request; on error the view gets
     * code 0 and no StepsInfo at all.
     */
    public void loadData(long date) {
        UseCaseHandler.getInstance().execute(mGetStepsByDate, new GetStepsByDate.RequestValues(date), new UseCase.UseCaseCallback<GetStepsByDate.ResponseValue>() {
            @Override
            public void onSuccess(GetStepsByDate.ResponseValue response) {
                StepsInfo data = StepsInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                mView.showData(data);
            }

            @Override
            public void onError() {
                Timber.e("Get the steps list failed.");
                mView.showNoData(0, null);
            }
        });
    }

    public void load7DaysData(LocalDate date) {
        // toDate gives midnight at the start of the given day in the default time zone, so begin
        // is that day's start and end is the start of the day seven days earlier; begin is the
        // later of the two bounds.
        long begin = date.toDate().getTime();
        long end = date.minusDays(7).toDate().getTime();
        UseCaseHandler.getInstance().execute(mGetStepsDuringDate, new GetStepsDuringDate.RequestValues(begin, end), new UseCase.UseCaseCallback<GetStepsDuringDate.ResponseValue>() {
            @Override
            public void onSuccess(GetStepsDuringDate.ResponseValue response) {
                StepsInfo data = StepsInfo.fromEntityTo7Days(LovewinApplication.getContext(), response.getData(), date);
                mView.show7DaysData(data);
            }

            @Override
            public void onError() {
                Timber.e("Get the steps list failed.");
                StepsInfo data = StepsInfo.fromEntityTo7Days(LovewinApplication.getContext(), null, date);
                mView.showNoData(1, data);
            }
        });
    }

    @Override
    public void load4WeeksData(LocalDate date) {
        long begin = date.toDate().getTime();
        // minusMonths steps back one calendar month, so the span covers 28 to 31 days depending on
        // the month, not a fixed four weeks.
        long end = date.minusMonths(1).toDate().getTime();
        UseCaseHandler.getInstance().execute(mGetStepsDuringDate1, new GetStepsDuringDate.RequestValues(begin, end), new UseCase.UseCaseCallback<GetStepsDuringDate.ResponseValue>() {
            @Override
            public void onSuccess(GetStepsDuringDate.ResponseValue response) {
                StepsInfo data = StepsInfo.fromEntityTo4Weeks(LovewinApplication.getContext(), response.getData(), date);
                mView.show4WeeksData(data);
            }

            @Override
            public void onError() {
                Timber.e("Get the steps list failed.");
                StepsInfo data = StepsInfo.fromEntityTo4Weeks(LovewinApplication.getContext(), null, date);
                mView.showNoData(2, data);
            }
        });
    }

    @Override
    public void load1YearData(LocalDate date) {
        long begin = date.toDate().getTime();
        long end = date.minusYears(1).toDate().getTime();
        UseCaseHandler.getInstance().execute(mGetStepsDuringDate2, new GetStepsDuringDate.RequestValues(begin, end), new UseCase.UseCaseCallback<GetStepsDuringDate.ResponseValue>() {
            @Override
            public void onSuccess(GetStepsDuringDate.ResponseValue response) {
                // Unlike the 7-day and 4-week builders, the yearly builder receives no anchor
                // date, only the entity list or null.
                StepsInfo data = StepsInfo.fromEntityTo1Year(LovewinApplication.getContext(), response.getData());
                mView.show1YearData(data);
            }

            @Override
            public void onError() {
                Timber.e("Get the steps list failed.");
                StepsInfo data = StepsInfo.fromEntityTo1Year(LovewinApplication.getContext(), null);
                mView.showNoData(3, data);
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

    }

}
