/*
 * Serves heart-rate data as a process-wide singleton. Both getHeartrates overloads pass the
 * request to the local data source that Repository's constructor creates, then relay either
 * outcome straight to the caller's callback. Saves and deletes go to the same source and then set
 * the inherited mCacheIsDirty flag. The read paths neither read nor fill mCached.
 */
package com.prileren.android.tsport3.data.repository;

import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.repository.datasource.HeartrateDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.HeartrateLocalDataSource;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

import java.util.ArrayList;

/**
 * Concrete implementation to retrieve data from the one or more data sources.
 *
 */

public class HeartrateRepository extends Repository<HeartrateLocalDataSource>
        implements HeartrateDataSource {

    /**
     * getInstance creates this lazily. After destroyInstance, the next getInstance builds a new
     * repository and, with it, a new local data source.
     */
    private static HeartrateRepository INSTANCE = null;

    HeartrateInfo mCached;

    // Prevent direct instantiation.
    private HeartrateRepository() {}

    public static HeartrateRepository getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new HeartrateRepository();
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    protected Class<HeartrateLocalDataSource> getLocalDataSourceClass() {
        return HeartrateLocalDataSource.class;
    }

    @Override
    public void getHeartrates(int hours, final GetHeartratesCallback callback) {
        // The wrapper only forwards, so the caller receives exactly what the local source
        // delivered.
        mLocalDataSource.getHeartrates(hours, new GetHeartratesCallback() {
            @Override
            public void onHeartratesLoaded(HeartrateInfo info) {
                callback.onHeartratesLoaded(info);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void getHeartrates(int hours, long date, final GetHeartratesCallback callback) {
        mLocalDataSource.getHeartrates(hours, date, new GetHeartratesCallback() {
            @Override
            public void onHeartratesLoaded(HeartrateInfo info) {
                callback.onHeartratesLoaded(info);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void deleteHeartrate(long id) {
        mLocalDataSource.deleteHeartrate(id);
        // Marks the cache stale, since previously cached info could still include the deleted row.
        mCacheIsDirty = true;
    }

    private void refreshCache(HeartrateInfo info) {
        mCached = info;
        mCacheIsDirty = false;
    }

    @Override
    public void saveHeartrates(ArrayList<Heartrate> heartrates) {
        mLocalDataSource.saveHeartrates(heartrates);
        mCacheIsDirty = true;
    }

    @Override
    public void deleteAll() {
        mLocalDataSource.deleteAll();
        mCacheIsDirty = true;
    }
}
