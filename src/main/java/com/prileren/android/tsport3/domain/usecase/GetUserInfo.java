/*
 * Loads the stored user from the user repository and passes it to the use-case callback. execute
 * ignores its request, since getUser takes only a callback. A loaded User goes out wrapped in a
 * ResponseValue, and a not-available result becomes onError.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.data.repository.datasource.UserDataSource;

public class GetUserInfo extends UseCase<GetUserInfo.RequestValues, GetUserInfo.ResponseValue> {

    private final UserRepository mRepository;

    public GetUserInfo(UserRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {

        mRepository.getUser(new UserDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                ResponseValue responseValue = new ResponseValue(user);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable() {
                getUseCaseCallback().onError();
            }
        });
    }

    /**
     * Has no fields, and execute never reads it.
     */
    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Set once in the constructor and returned as is by getData.
         */
        private User mUser;

        public ResponseValue(User user) {
            mUser = user;
        }

        public User getData() {
            return mUser;
        }
    }
}
