/*
 * Clears all stored sport records through the repository, then reports success with an empty
 * response.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.repository.SportRepository;

public class DeleteAllSports extends UseCase<DeleteAllSports.RequestValues, DeleteAllSports.ResponseValue> {

    private final SportRepository mRepository;

    public DeleteAllSports(SportRepository repository) {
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
