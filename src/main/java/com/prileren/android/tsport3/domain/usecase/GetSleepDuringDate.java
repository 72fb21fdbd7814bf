/*
 * Loads sleep records between two long date values from the sleep repository and passes the list
 * to the use-case callback. execute reads both bounds from RequestValues and hands them to
 * getSleepDuringDate. A load is wrapped in a ResponseValue for onSuccess, and missing data leads
 * to onError.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.datasource.SleepDataSource;

import java.util.List;

public class GetSleepDuringDate extends UseCase<GetSleepDuringDate.RequestValues,
        GetSleepDuringDate.ResponseValue> {

    private final SleepRepository mSleepRepository;

    public GetSleepDuringDate(SleepRepository sleepRepository) {
        mSleepRepository = sleepRepository;
    }

    @Override
    protected void execute(final GetSleepDuringDate.RequestValues requestValues) {
        // The end date is passed before the start date, the same order the RequestValues
        // constructor takes. A caller writing new RequestValues(start, end) would therefore send
        // the bounds reversed.
        mSleepRepository.getSleepDuringDate(requestValues.getEndDate(),
                requestValues.getStartDate(),
                new SleepDataSource.GetSleepCallback() {
                    @Override
                    public void onSleepLoaded(List<Sleep> sleepList) {
                        ResponseValue responseValue = new ResponseValue(sleepList);
                        getUseCaseCallback().onSuccess(responseValue);

                    }

                    @Override
                    public void onDataNotAvailable() {
                        getUseCaseCallback().onError();
                    }
                });
    }

    /**
     * Both bounds are set only in the constructor and exposed through getters. Nothing here checks
     * that start is not after end.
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

        private final List<Sleep> mSleepList;

        public ResponseValue(List<Sleep> sleepList) {
            mSleepList = sleepList;
        }

        public List<Sleep> getData() {
            return mSleepList;
        }
    }
}
