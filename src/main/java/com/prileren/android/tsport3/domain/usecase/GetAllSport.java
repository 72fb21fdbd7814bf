/*
 * Loads all stored sport records through the repository's callback and passes the outcome to the
 * use-case callback. A loaded list becomes a ResponseValue, and "no data" becomes onError.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;

import java.util.List;

public class GetAllSport extends UseCase<GetAllSport.RequestValues, GetAllSport.ResponseValue> {

    private final SportRepository mRepository;

    public GetAllSport(SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues values) {

        // The anonymous callback reads getUseCaseCallback() only when the repository answers. The
        // outcome therefore follows whichever thread the repository replies on.
        mRepository.getAllSport(new SportDataSource.GetSportCallback() {
            @Override
            public void onSportLoaded(List<Sport> sports) {
                ResponseValue responseValue = new ResponseValue(sports);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable() {
                // An empty or missing table reaches callers as onError, with no response object.
                getUseCaseCallback().onError();
            }
        });
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final List<Sport> mSportList;

        /**
         * The list is kept by reference, not copied, and getData returns that same list.
         */
        public ResponseValue(List<Sport> sportList) {
            mSportList = sportList;
        }

        public List<Sport> getData() {
            return mSportList;
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }
}
