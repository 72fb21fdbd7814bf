/*
 * Stores the per-sample detail rows of a sport session, looked up and deleted by their sport id.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import android.database.sqlite.SQLiteConstraintException;

import com.prileren.android.tsport3.data.dao.SportDetailDao;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.datasource.SportDetailDataSource;

import java.util.List;

public class SportDetailLocalDataSource extends LocalDataSource<SportDetail, SportDetailDao> implements SportDetailDataSource {

    @Override
    protected SportDetailDao getDao() {
        return mDaoSession.getSportDetailDao();
    }

    @Override
    public void getSportDetail(long sportId, GetSportDetailCallback callback) {
        // Rows for one sport in start-time order; when none are found, the callback gets
        // onDataNotAvailable.
        List<SportDetail> details = mDao.queryBuilder().where(SportDetailDao.Properties.Sport_id.eq(sportId))
                .orderAsc(SportDetailDao.Properties.Start_time).build().list();
        if (details == null || (details != null && details.isEmpty())){
            callback.onDataNotAvailable();
        }else {
            callback.onSportDetailLoaded(details);
        }
    }

    @Override
    public void saveSportDetail(List<SportDetail> details) {
        try {
            // Saves the whole list in one transaction, and a row whose key already exists is
            // replaced rather than duplicated. A constraint error is printed and swallowed, so the
            // caller gets no sign of it.
            mDao.insertOrReplaceInTx(details);
        }catch (SQLiteConstraintException e){
            e.printStackTrace();
        }

    }

    @Override
    public void deleteSportDetail(long sport_id) {
        List<SportDetail> details = mDao.queryBuilder().where(SportDetailDao.Properties.Sport_id.eq(sport_id))
                .orderAsc(SportDetailDao.Properties.Start_time).build().list();
        // Each matching row is deleted by its own key, one statement per row.
        for (int i = 0; i < details.size(); i++) {
            mDao.deleteByKey(details.get(i).getId());
        }
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

}
