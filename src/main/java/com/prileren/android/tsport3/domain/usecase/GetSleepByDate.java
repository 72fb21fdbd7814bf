/*
 * Loads sleep records for two long date values, a current date and a value named yesterDay, from
 * the sleep repository and delivers them to the use-case callback. execute passes both values from
 * RequestValues in that order and wraps the list the repository loads in a ResponseValue. When the
 * repository reports no data, onError is raised instead.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.datasource.SleepDataSource;

import java.util.List;

public class GetSleepByDate extends UseCase<GetSleepByDate.RequestValues,
        GetSleepByDate.ResponseValue> {

    private final SleepRepository mRepository;

    public GetSleepByDate(SleepRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final GetSleepByDate.RequestValues requestValues) {
        // Argument order matters: the current date goes before yesterDay, the same order the
        // constructor takes. Swapping them would ask the repository for a different pair.
        mRepository.getSleepByDate(requestValues.getCurrentDate(),
                requestValues.getYesterDay(),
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

    public static final class RequestValues implements UseCase.RequestValues {
        private long mCurrentDate;
        private long mYesterDay;

        public RequestValues(long currentDate, long yesterDay) {
            mCurrentDate = currentDate;
            mYesterDay = yesterDay;
        }

        public long getCurrentDate() {
            return mCurrentDate;
        }

        public long getYesterDay() {
            return mYesterDay;
        }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Final and set once in the constructor; getData hands back the repository's list itself.
         */
        private final List<Sleep> mSleepList;

        public ResponseValue(List<Sleep> sleepList) {
            mSleepList = sleepList;
        }

        public List<Sleep> getData() {
            return mSleepList;
        }
    }
}
