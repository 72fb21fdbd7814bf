/*
 * Loads step records between two long date values from the steps repository and hands the list to
 * the use-case callback. execute takes both bounds from RequestValues and passes them to
 * getStepsDuringDate. Loaded data goes out through onSuccess in a ResponseValue, and missing data
 * through onError.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.datasource.StepsDataSource;

import java.util.List;

public class GetStepsDuringDate extends UseCase<GetStepsDuringDate.RequestValues,
        GetStepsDuringDate.ResponseValue> {

    private final StepsRepository mStepsRepository;

    public GetStepsDuringDate(StepsRepository stepsRepository) {
        mStepsRepository = stepsRepository;
    }

    @Override
    protected void execute(final GetStepsDuringDate.RequestValues requestValues) {
        // The end date comes before the start date, both in this call and in the RequestValues
        // constructor. Keeping the two in the same order is what lets the repository receive the
        // range as the caller meant it.
        mStepsRepository.getStepsDuringDate(requestValues.getEndDate(),
                requestValues.getStartDate(),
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

    /**
     * Both bounds are fixed at construction, and nothing here checks that start is not after end.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private long mEndDate;
        private long mStartDate;

        public RequestValues(long endDate, long startDate) {
            mEndDate = endDate;
            mStartDate = startDate;
        }

        public long getEndDate() {
            return mEndDate;
        }

        public long getStartDate() {
            return mStartDate;
        }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final List<Steps> mStepsList;

        public ResponseValue(List<Steps> stepsList) {
            mStepsList = stepsList;
        }

        public List<Steps> getData() {
            return mStepsList;
        }
    }
}
