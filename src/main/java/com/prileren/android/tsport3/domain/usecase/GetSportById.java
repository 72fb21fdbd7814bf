/*
 * Looks up a single sport record by its id in the sport repository and reports it through the
 * use-case callback. execute forwards the id from RequestValues, wraps the loaded Sport in a
 * ResponseValue for onSuccess, and turns a not-available result into onError.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;

public class GetSportById extends UseCase<GetSportById.RequestValues, GetSportById.ResponseValue> {

    private final SportRepository mRepository;

    public GetSportById(SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues requestValues) {
        // The id is not checked here; any long, including zero or a negative value, goes to the
        // repository as is.
        mRepository.getSportById(requestValues.getSportId(),
                new SportDataSource.GetSportByIdCallback() {
                    @Override
                    public void onSportLoaded(Sport sport) {
                        ResponseValue responseValue =
                                new ResponseValue(sport);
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
         * Holds whatever the repository passed to onSportLoaded, null included, since the
         * constructor does not check it.
         */
        private Sport mSport;

        public ResponseValue(Sport sport) {
            mSport = sport;
        }

        public Sport getData() {
            return mSport;
        }
    }
}
