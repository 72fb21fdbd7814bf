/*
 * Stores one User through UserRepository.saveUser, then reports success with an empty
 * ResponseValue.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.UserRepository;

/**
 * A use case that saves the user info.
 */
public class SaveUserInfo extends UseCase<SaveUserInfo.RequestValues, SaveUserInfo.ResponseValue> {

    private final UserRepository mRepository;

    public SaveUserInfo(UserRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues parameters) {
        // onSuccess runs only after saveUser returns. If saveUser throws, the callback is not
        // reached.
        mRepository.saveUser(parameters.getUser());
        getUseCaseCallback().onSuccess(new ResponseValue());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final User mUser;

        public RequestValues(User user) {
            mUser = user;
        }

        public User getUser() {
            return mUser;
        }
    }

    /**
     * Carries no data; receiving it only means saveUser returned.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{

    }

}
