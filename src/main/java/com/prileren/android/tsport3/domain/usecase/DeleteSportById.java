/*
 * Deletes one sport record by its numeric id, then reports success with an empty response.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.repository.SportRepository;

public class DeleteSportById extends UseCase<DeleteSportById.RequestValues, DeleteSportById.ResponseValue> {

    private final SportRepository mRepository;

    public DeleteSportById(SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues values) {

        mRepository.deleteSport(values.getSportId());

        // Success is sent as soon as deleteSport returns and does not show whether any record
        // matched the id.
        getUseCaseCallback().onSuccess(new ResponseValue());
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Plain long id, fixed at construction and never null.
         */
        private long mSportId;

        public RequestValues(long sportId) {

            mSportId = sportId;
        }

        public long getSportId() {
            return mSportId;
        }
    }
}
