/*
 * Loads the list of detail entries for one sport id from the sport-detail repository and delivers
 * it to the use-case callback. execute passes the id on, wraps the returned list in a
 * ResponseValue for onSuccess, and maps a not-available result to onError. No filtering or sorting
 * is added here.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDetailDataSource;

import java.util.List;

public class GetSportDetailById extends UseCase<GetSportDetailById.RequestValues,
        GetSportDetailById.ResponseValue> {

    private final SportDetailRepository mRepository;

    public GetSportDetailById(SportDetailRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final GetSportDetailById.RequestValues requestValues) {
        // The id is handed to getSportDetail unchanged. The result is a list, so one id can yield
        // several SportDetail entries.
        mRepository.getSportDetail(requestValues.getSportId(),
                new SportDetailDataSource.GetSportDetailCallback() {
                    @Override
                    public void onSportDetailLoaded(List<SportDetail> sportDetails) {
                        ResponseValue responseValue =
                                new ResponseValue(sportDetails);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        getUseCaseCallback().onError();
                    }
                });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private long mSportId;

        public RequestValues(long sportId) {
            mSportId = sportId;
        }

        public long getSportId() {
            return mSportId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Keeps the repository's list reference rather than a copy.
         */
        private List<SportDetail> mSportDetails;

        public ResponseValue(List<SportDetail> sportDetail) {
            mSportDetails = sportDetail;
        }

        public List<SportDetail> getData() {
            return mSportDetails;
        }
    }
}
