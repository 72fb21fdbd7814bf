/*
 * Serves the single user from a one-object cache in front of the local data source. getUser
 * answers from the cache while it is clean; otherwise it loads from the source, stores the result
 * and clears the dirty flag. Saving marks the cache dirty and deleting empties it, so the next
 * getUser goes back to the source.
 */
package com.prileren.android.tsport3.data.repository;

import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.datasource.UserDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.UserLocalDataSource;

/**
 * Concrete implementation to retrieve data from the one or more data sources.
 *
 */

public class UserRepository extends Repository<UserLocalDataSource> implements UserDataSource {

    /**
     * Created on the first getInstance; destroyInstance drops it, and the next call builds a new
     * one with an empty cache.
     */
    private static UserRepository INSTANCE = null;

    private User mCachedUser = null;

    // Prevent direct instantiation.
    private UserRepository() {}

    public static UserRepository getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new UserRepository();
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    protected Class<UserLocalDataSource> getLocalDataSourceClass() {
        return UserLocalDataSource.class;
    }

    @Override
    public void getUser(final GetUserCallback callback) {
        if (mCachedUser != null && !mCacheIsDirty) {
            // Answered at once from memory; otherwise the answer comes whenever the local source
            // calls back.
            callback.onUserLoaded(mCachedUser);
            return;
        }

        mLocalDataSource.getUser(new GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                mCachedUser = user;
                mCacheIsDirty = false;
                callback.onUserLoaded(user);
            }

            // When no user is found, the cache and the dirty flag are left as they were.
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void deleteUser(User user) {
        mLocalDataSource.deleteUser(user);
        mCachedUser = null;
    }

    @Override
    public void saveUser(User user) {
        mLocalDataSource.saveUser(user);
        mCacheIsDirty = true;
    }
}
