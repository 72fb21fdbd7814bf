/*
 * Base for the table-specific local data sources. The constructor takes the shared session from
 * DBManager and then asks the subclass for its DAO, so DBManager.init has to run before any
 * instance is created.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import com.prileren.android.tsport3.data.dao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public abstract class LocalDataSource<E, T extends AbstractDao>{
    protected DaoSession mDaoSession;
    protected T mDao;

    public LocalDataSource(){
         mDaoSession = DBManager.getDaoSession();
         mDao = getDao();
    }

    protected abstract T getDao();

    protected long insert(E entity){
        long id = mDao.insert(entity);
        return id;
    }

    protected void update(E entity){
        mDao.update(entity);
    }

    protected List<E> getAll(){
        return (List<E>) mDao.queryBuilder().build().list();
    }

    protected void deleteAll(){
        mDao.deleteAll();
    }


}
