package com.prileren.android.tsport3.data.repository.datasource.local;

import com.prileren.android.tsport3.data.dao.UserDao;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.datasource.UserDataSource;

import java.util.List;

import timber.log.Timber;

public class UserLocalDataSource extends LocalDataSource<User, UserDao> implements UserDataSource {

    @Override
    public void getUser(GetUserCallback callback) {

        List<User> list = getAll();

        if (list == null || list.isEmpty()) {
            // This will be called if the table is new or just empty.
            callback.onDataNotAvailable();
        } else {
            // User already exists
            callback.onUserLoaded(list.get(0));
        }
    }

    @Override
    public void saveUser(User user) {
        List<User> list = getAll();

        if (list == null || list.isEmpty()) {
            // User not yet exists
            // add a new user
            long ret = insert(user);
            Timber.d("Insert a new user: " + ret);
        } else {
            // The user already exists in table
            //  so use Update
            User oldUser = list.get(0);
            // Copying the id is what makes update() target the stored row.
            user.setId(oldUser.getId());
            Timber.d("Update the user: " + user.getId());
            update(user);
        }
    }

    @Override
    public void deleteUser(User user) {
        deleteAll();
    }


    @Override
    protected UserDao getDao() {
        return mDaoSession.getUserDao();
    }

}
