/*
 * Deletes sport detail data for a numeric id taken from the request, then reports success with an
 * empty response.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.repository.SportDetailRepository;

public class DeleteSportDetailById extends UseCase<DeleteSportDetailById.RequestValues, DeleteSportDetailById.ResponseValue> {

    private final SportDetailRepository mRepository;

    public DeleteSportDetailById(SportDetailRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues values) {

        // The id is passed unchanged to deleteSportDetail.
        mRepository.deleteSportDetail(values.getSportId());

        // Success is sent as soon as the call returns and does not show whether any data matched.
        getUseCaseCallback().onSuccess(new ResponseValue());
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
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
}
