/*
 * Reads and writes heart rate samples and turns them into HeartrateInfo summaries. Reads query the
 * DAO, pick a HeartrateInfo builder by range (0 fromEntity, 1 seven days, 2 four weeks, 3 year)
 * and hand the result to the callback. When no row matches, they call onDataNotAvailable instead.
 * Writes upsert each sample keyed on its date and start time. Both reads are synchronized on this
 * instance.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import com.prileren.android.tsport3.data.dao.HeartrateDao;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.repository.datasource.HeartrateDataSource;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

import java.util.ArrayList;

public class HeartrateLocalDataSource extends LocalDataSource<Heartrate, HeartrateDao> implements HeartrateDataSource {

    @Override
    protected HeartrateDao getDao() {
        return mDaoSession.getHeartrateDao();
    }


    @Override
    public synchronized void getHeartrates(int range, GetHeartratesCallback callback) {
        // Loads every sample, newest date first and newest start time within a date. A range
        // outside 0 to 3 reaches the callback with info still null.
        ArrayList<Heartrate> entities= (ArrayList<Heartrate>) mDao.queryBuilder()
                .orderDesc(HeartrateDao.Properties.Date, HeartrateDao.Properties.Start_time).build().list();
        if (entities == null || (entities != null && entities.isEmpty())){
            callback.onDataNotAvailable();
        }else {
            HeartrateInfo info = null;
            if (range == 0){
                info = HeartrateInfo.fromEntity(LovewinApplication.getContext(),entities);
            }else if (range == 1){
                info = HeartrateInfo.fromEntityTo7Days(LovewinApplication.getContext(),entities);
            }else if (range == 2){
                info = HeartrateInfo.fromEntityTo4Weeks(LovewinApplication.getContext(),entities);
            }else if (range == 3){
                info = HeartrateInfo.fromEntityYear(LovewinApplication.getContext(),entities);
            }
            callback.onHeartratesLoaded(info);
        }

    }

    @Override
    public synchronized void getHeartrates(int range, long date, GetHeartratesCallback callback) {
        ArrayList<Heartrate> entities;
        // Range -1 selects exactly the given date; any other range takes every date from the given
        // one onward. Zero values are excluded in both cases, and rows come oldest first.
        if (range == -1){
            entities= (ArrayList<Heartrate>) mDao.queryBuilder()
                    .where(HeartrateDao.Properties.Date.eq(date),HeartrateDao.Properties.Value.notEq(0))
                    .orderAsc(HeartrateDao.Properties.Date, HeartrateDao.Properties.Start_time).build().list();
        }else{
            entities= (ArrayList<Heartrate>) mDao.queryBuilder()
                    .where(HeartrateDao.Properties.Date.ge(date),HeartrateDao.Properties.Value.notEq(0))
                    .orderAsc(HeartrateDao.Properties.Date, HeartrateDao.Properties.Start_time).build().list();
        }

        if (entities == null || (entities != null && entities.isEmpty())){
            callback.onDataNotAvailable();
        }else {
            HeartrateInfo info = null;
            // Range -1 uses the same builder as range 0, and both get the thinned list; the other
            // ranges get the full list.
            if (range == 0 || range == -1){
                // Keep only samples that are at least two minutes apart
                long startTime = -1;
                ArrayList<Heartrate> hrLists = new ArrayList<>();
                for (int i = 0; i < entities.size(); i++) {
                    Heartrate hr = entities.get(i);
                    if(startTime == -1){
                        startTime = hr.getStart_time();
                        hrLists.add(hr);
                    }else if(hr.getStart_time() - startTime >= 2*60*1000){
                        startTime = hr.getStart_time();
                        hrLists.add(hr);
                    }
                }
                info = HeartrateInfo.fromEntity(LovewinApplication.getContext(),hrLists);
            }else if (range == 1){
                info = HeartrateInfo.fromEntityTo7Days(LovewinApplication.getContext(),entities);
            }else if (range == 2){
                info = HeartrateInfo.fromEntityTo4Weeks(LovewinApplication.getContext(),entities);
            }else if (range == 3){
                info = HeartrateInfo.fromEntityYear(LovewinApplication.getContext(),entities);
            }
            callback.onHeartratesLoaded(info);
        }
    }

    @Override
    public void saveHeartrates(ArrayList<Heartrate> list) {
        for (int i = 0; i < list.size(); i++) {
            Heartrate hr_entity  = list.get(i);
            // The date and start time pair acts as the key. A match gets its id copied so that
            // update overwrites it; otherwise the sample is inserted. unique() expects at most one
            // row per pair.
            Heartrate old_entity = mDao.queryBuilder()
                    .where(HeartrateDao.Properties.Date.eq(hr_entity.getDate()), HeartrateDao.Properties.Start_time.eq(hr_entity.getStart_time())).build().unique();
            if(old_entity != null){
                hr_entity.setId(old_entity.getId());
                update(hr_entity);
            }else {
                insert(hr_entity);
            }
        }
    }

    @Override
    public void deleteHeartrate(long id) {
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

}
