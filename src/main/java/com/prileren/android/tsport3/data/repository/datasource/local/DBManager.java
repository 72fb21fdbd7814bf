/*
 * Keeps one process-wide greenDAO database and session for the local data sources. init must run
 * first, because getDaoMaster builds the open helper from the stored context and name. The first
 * getDaoMaster call opens a writable database, and every later call reuses it. getDaoSession wraps
 * that master in a single session that all callers share.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import android.content.Context;

import com.prileren.android.tsport3.data.dao.DaoMaster;
import com.prileren.android.tsport3.data.dao.DaoSession;
import com.prileren.android.tsport3.data.dao.SportDetailDao;

import org.greenrobot.greendao.database.Database;

import timber.log.Timber;

public class DBManager {
    private static DaoSession mDaoSession = null;
    private static DaoMaster mDaoMaster = null;
    private static Context mContext = null;
    private static String mDBName = null;

    /**
     * Only stores the values; the database is not opened until the first getDaoMaster or
     * getDaoSession call.
     */
    public static void init(Context context, String dbName){
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        mContext = context;
        mDBName = dbName;
    }

    private static class MyOpenHelper extends DaoMaster.OpenHelper{

        public MyOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Timber.d("Upgrade the db from "+oldVersion+" to "+newVersion);
            // On a schema version change only the sport detail table goes through MigrationHelper.
            MigrationHelper.migrate(db, SportDetailDao.class);
        }
    }

    /**
     * Synchronized: two threads opening the database at once would each create its tables.
     */
    public static synchronized DaoMaster getDaoMaster(){
        if(mDaoMaster == null){
            DaoMaster.OpenHelper openHelper = new MyOpenHelper(mContext, mDBName);
            mDaoMaster = new DaoMaster(openHelper.getWritableDb());
        }
        return mDaoMaster;
    }

    public static synchronized DaoSession getDaoSession(){
        if(mDaoSession == null){
            if(mDaoMaster == null){
                mDaoMaster = getDaoMaster();
            }
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }
}
