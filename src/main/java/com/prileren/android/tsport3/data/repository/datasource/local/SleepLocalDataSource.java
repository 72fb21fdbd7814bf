/*
 * Loads and stores sleep records keyed by date and start time. Both reads hand the callback a
 * list, empty when nothing matches, rather than signalling missing data. Saves skip records whose
 * quality is above 4 and upsert the rest.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import com.prileren.android.tsport3.data.dao.SleepDao;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.datasource.SleepDataSource;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SleepLocalDataSource extends LocalDataSource<Sleep, SleepDao> implements SleepDataSource {

    @Override
    protected SleepDao getDao() {
        return mDaoSession.getSleepDao();
    }

    @Override
    public void getSleepByDate(long todate, long fromdate, GetSleepCallback callback) {
        // Matches rows whose date equals either argument, not the span between them, ordered
        // oldest date and start time first.
        List<Sleep> sleeps = mDao.queryBuilder()
                .whereOr(SleepDao.Properties.Date.eq(todate),
                         SleepDao.Properties.Date.eq(fromdate))
                .orderAsc(SleepDao.Properties.Date,SleepDao.Properties.Start_time).build().list();
        if (sleeps == null || (sleeps != null && sleeps.isEmpty())){
            callback.onSleepLoaded(new ArrayList<Sleep>());
        }else {
            callback.onSleepLoaded(sleeps);
        }
    }

    @Override
    public void getSleepDuringDate(long todate, long fromdate, GetSleepCallback callback) {
        // Inclusive span, fromdate <= date <= todate, newest first. With todate below fromdate
        // nothing matches, and an empty list is passed on.
        List<Sleep> sleeps = mDao.queryBuilder()
                .where(SleepDao.Properties.Date.le(todate),
                        SleepDao.Properties.Date.ge(fromdate))
                .orderDesc(SleepDao.Properties.Date,SleepDao.Properties.Start_time).build().list();
        if (sleeps == null || (sleeps != null && sleeps.isEmpty())){
            callback.onSleepLoaded(new ArrayList<Sleep>());
        }else {
            callback.onSleepLoaded(sleeps);
        }
    }

    @Override
    public void saveSleep(List<Sleep> sleepsInfo) {
        for (int i = 0; i < sleepsInfo.size(); i++) {
            Sleep sleep  = sleepsInfo.get(i);
            // Records with quality above 4 are dropped before any lookup.
            if (sleep.getQuality() > 4)
                continue;

           // A stored row with the same date and start time is updated in place, keeping its id,
           // start time and date; otherwise a new row is inserted.
           Sleep old_entity = mDao.queryBuilder()
                    .where(SleepDao.Properties.Date.eq(sleep.getDate()), SleepDao.Properties.Start_time.eq(sleep.getStart_time()))
                    .build().unique();
           if(old_entity != null){
               sleep.setId(old_entity.getId());
               sleep.setStart_time(old_entity.getStart_time());
               sleep.setDate(old_entity.getDate());
               update(sleep);
               Timber.d("Update the existed sleep data: "+sleep.getId()+","+sleep.toString());
           }else {
               long id = insert(sleep);
               Timber.d("Insert a new sleep data: "+id+","+sleep.toString());
           }
        }
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

}
