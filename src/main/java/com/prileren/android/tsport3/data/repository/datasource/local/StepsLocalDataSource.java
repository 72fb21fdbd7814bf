/*
 * Reads and writes step records in a greenDAO table, matching rows on a date value and a start
 * time. Both queries run synchronously on the calling thread and answer through the callback, with
 * onDataNotAvailable for an empty result. saveSteps upserts each incoming record by looking for a
 * row with the same date and start time.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import com.prileren.android.tsport3.data.dao.StepsDao;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.datasource.StepsDataSource;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class StepsLocalDataSource extends LocalDataSource<Steps, StepsDao> implements StepsDataSource {

    @Override
    public void getStepsByDate(long date, GetStepsCallback callback) {
        QueryBuilder<Steps> qb = mDao.queryBuilder();

        // Returns every record with exactly this date, ordered by start time, earliest first.
        qb.where(StepsDao.Properties.Date.eq(date)).orderAsc(StepsDao.Properties.Start_time);

        List<Steps> list = qb.build().list();

        if (list == null || list.isEmpty()) {
            // This will be called if the table is new or just empty.
            callback.onDataNotAvailable();
        } else {
            callback.onStepsLoaded(list);
        }
    }

    @Override
    public void getStepsDuringDate(long toDate, long fromDate, GetStepsCallback callback) {
        QueryBuilder<Steps> qb = mDao.queryBuilder();

        // Both date bounds are inclusive, and toDate comes first in the parameters, so swapping
        // the arguments matches nothing. Only rows with start time 0 and a non-zero step count are
        // kept.
        qb.where(StepsDao.Properties.Date.le(toDate),
                StepsDao.Properties.Date.ge(fromDate),
                StepsDao.Properties.Start_time.eq(0),
                StepsDao.Properties.Steps.notEq(0))
                .orderAsc(StepsDao.Properties.Start_time);

        List<Steps> list = qb.build().list();

        if (list == null || list.isEmpty()) {
            // This will be called if the table is new or just empty.
            callback.onDataNotAvailable();
        } else {
            callback.onStepsLoaded(list);
        }
    }

    @Override
    public void saveSteps(ArrayList<Steps> steps) {

        try {
            for (int i = 0; i < steps.size(); i++) {
                Steps item = steps.get(i);

                // unique() throws DaoException when two rows share this date and start time. The
                // catch below then ends the whole loop, so earlier items stay saved and later ones
                // are skipped.
                Steps oldItem = mDao.queryBuilder().where(StepsDao.Properties.Date.eq(item.getDate()), StepsDao.Properties.Start_time.eq(item.getStart_time())).build().unique();

                if (oldItem != null) {
                    // Check if Step Count not 0
                    if (item.getSteps() != 0) {
                        // Copying the existing primary key makes update replace that row rather
                        // than add one. An incoming count of 0 skips this and keeps the stored
                        // value.
                        item.setId(oldItem.getId());
                        update(item);
                    }
                } else {
                    // With no matching row, the item is inserted even when its step count is 0.
                    insert(item);
                }
            }
        } catch (DaoException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    @Override
    protected StepsDao getDao() {
        return mDaoSession.getStepsDao();
    }
}
