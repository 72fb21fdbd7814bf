/*
 * Clears all stored heart-rate data through the repository, then reports success with an empty
 * response.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.repository.HeartrateRepository;

public class DeleteAllHeartrate extends UseCase<DeleteAllHeartrate.RequestValues, DeleteAllHeartrate.ResponseValue> {

    private final HeartrateRepository mRepository;

    public DeleteAllHeartrate(HeartrateRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues values) {

        mRepository.deleteAll();

        // Reached only if deleteAll returns normally; the request and response carry no fields.
        getUseCaseCallback().onSuccess(new ResponseValue());
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }
}
