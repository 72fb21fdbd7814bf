/*
 * Declares loading, saving and deleting the user record, with loads answered through
 * GetUserCallback.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import com.prileren.android.tsport3.data.entities.User;

/**
 * <p>Describe:user</p>
 */
public interface UserDataSource {
    interface GetUserCallback {
        void onUserLoaded(User user);

        void onDataNotAvailable();
    }

    void getUser(GetUserCallback callback);

    void deleteUser(User user);

    void saveUser(User user);

}
