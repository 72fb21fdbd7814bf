/*
 * Serves sleep records as a process-wide singleton backed by a local data source. On success,
 * getSleepByDate stores the result in mCached under the first date before handing it to the
 * caller. getSleepDuringDate forwards without touching the cache. Saves and deletes write through
 * to the source and mark the cache dirty.
 */
package com.prileren.android.tsport3.data.repository;

import com.prileren.android.tsport3.data.cache.LinkedMultiValueMap;
import com.prileren.android.tsport3.data.cache.MultiValueMap;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.datasource.SleepDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.SleepLocalDataSource;

import java.util.List;

/**
 * Concrete implementation to retrieve data from {@link SleepDataSource}.
 *
 */

public class SleepRepository extends Repository<SleepLocalDataSource> implements SleepDataSource {

    private static SleepRepository INSTANCE = null;

    /**
     * Holds at most one key at a time, because refreshCache clears it before each add.
     */
    MultiValueMap<Long, Sleep> mCached;

    // Prevent direct instantiation.
    private SleepRepository() {}

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @return the {@link SleepRepository} instance
     */
    public static SleepRepository getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new SleepRepository();
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance()} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    protected Class<SleepLocalDataSource> getLocalDataSourceClass() {
        return SleepLocalDataSource.class;
    }

    @Override
    public void getSleepByDate(final long date, long date2, final GetSleepCallback callback) {
        mLocalDataSource.getSleepByDate(date, date2, new GetSleepCallback() {
            @Override
            public void onSleepLoaded(List<Sleep> sleepList) {
                // Only date keys the cache and date2 is not kept, so loads with the same start
                // date but different end dates share one key. The cache is updated before the
                // callback runs.
                refreshCache(date, sleepList);
                callback.onSleepLoaded(sleepList);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    /**
     * The map is created on first use. Clearing before the add means a load for date A followed by
     * one for date B leaves only B; the dirty flag is also reset.
     */
    private void refreshCache(long date, List<Sleep> mappedStep) {
        if(mCached == null) {
            mCached = new LinkedMultiValueMap<>();
        }
        mCached.clear();
        mCached.add(date, mappedStep);
        mCacheIsDirty = false;
    }

    @Override
    public void getSleepDuringDate(long date, long date2, final GetSleepCallback callback) {
        mLocalDataSource.getSleepDuringDate(date, date2, new GetSleepCallback() {
            @Override
            public void onSleepLoaded(List<Sleep> sleepList) {
                callback.onSleepLoaded(sleepList);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void saveSleep(List<Sleep> sleepList) {
        mLocalDataSource.saveSleep(sleepList);
        // New rows may belong to the cached date, so the cache is flagged stale.
        mCacheIsDirty = true;
    }

    @Override
    public void deleteAll() {
        mLocalDataSource.deleteAll();
        mCacheIsDirty = true;
    }
}
