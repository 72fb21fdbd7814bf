/*
 * Fetches step records for a single long date value from the steps repository and reports them
 * through the use-case callback. execute forwards the date from RequestValues and wraps the loaded
 * list in a ResponseValue for onSuccess. It raises onError when the repository reports no data.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.datasource.StepsDataSource;

import java.util.List;

public class GetStepsByDate extends UseCase<GetStepsByDate.RequestValues,
        GetStepsByDate.ResponseValue> {

    private final StepsRepository mStepsRepository;

    public GetStepsByDate(StepsRepository stepsRepository) {
        mStepsRepository = stepsRepository;
    }

    @Override
    protected void execute(final GetStepsByDate.RequestValues requestValues) {
        // Only the current date is sent; unlike the range lookup in GetStepsDuringDate, there is
        // no second bound.
        mStepsRepository.getStepsByDate(requestValues.getCurrentDate(),
                new StepsDataSource.GetStepsCallback() {
                    @Override
                    public void onStepsLoaded(List<Steps> stepsList) {
                        ResponseValue responseValue = new ResponseValue(stepsList);
                        getUseCaseCallback().onSuccess(responseValue);

                    }

                    @Override
                    public void onDataNotAvailable() {
                        getUseCaseCallback().onError();
                    }
                });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private long mCurrentDate;

        public RequestValues(long currentDate) {
            mCurrentDate = currentDate;
        }

        public long getCurrentDate() {
            return mCurrentDate;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Final and assigned once, so a ResponseValue always reports the list it was built with.
         */
        private final List<Steps> mStepsList;

        public ResponseValue(List<Steps> stepsList) {
            mStepsList = stepsList;
        }

        public List<Steps> getData() {
            return mStepsList;
        }
    }
}
