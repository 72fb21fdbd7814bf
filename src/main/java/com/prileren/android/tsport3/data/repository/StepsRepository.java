/*
 * Puts a cache in front of the local steps source that holds the steps of only one date at a time.
 * getStepsByDate is answered from the cache when the date matches and the cache is clean, and
 * otherwise the result is loaded and cached. Range queries bypass the cache, and saves or
 * deleteAll only mark it dirty.
 */
package com.prileren.android.tsport3.data.repository;

import com.prileren.android.tsport3.data.cache.LinkedMultiValueMap;
import com.prileren.android.tsport3.data.cache.MultiValueMap;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.datasource.StepsDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.StepsLocalDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Describe:steps repo</p>
 */

public class StepsRepository extends Repository<StepsLocalDataSource> implements StepsDataSource {

    private static StepsRepository INSTANCE = null;

    private StepsRepository() {
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     */
    public static StepsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StepsRepository();
        }
        return INSTANCE;
    }

    /**
     * Destroy the singleton.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * cache
     */
    MultiValueMap<Long, Steps> mCachedSteps;

    @Override
    protected Class<StepsLocalDataSource> getLocalDataSourceClass() {
        return StepsLocalDataSource.class;
    }

    @Override
    public void getStepsByDate(final long date, final GetStepsCallback callback) {
        // Example: with date D1 cached, a request for D2 misses and loads D2 from the local
        // source, and refreshCache then discards D1, so asking for D1 again goes back to the local
        // source.
        if (mCachedSteps != null && !mCacheIsDirty) {
            List<Steps> values = mCachedSteps.getValues(date);
            // An empty cached list counts as a miss, so a date whose load returned nothing is
            // queried again each time.
            if (values != null && !values.isEmpty()) {
                callback.onStepsLoaded(values);
                return;
            }
        }
        /**load from local db*/
        mLocalDataSource.getStepsByDate(date, new GetStepsCallback() {
            @Override
            public void onStepsLoaded(List<Steps> stepses) {
                /**cache*/
                refreshCache(date, stepses);
                callback.onStepsLoaded(stepses);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    private void refreshCache(long date, List<Steps> stepsList) {
        if (mCachedSteps == null) {
            mCachedSteps = new LinkedMultiValueMap<>();
        }
        // Clearing before adding is what limits the cache to the date loaded most recently.
        mCachedSteps.clear();
        mCachedSteps.add(date, stepsList);
        mCacheIsDirty = false;
    }

    /**
     * Results for a date range are passed straight through and leave both the cache and its dirty
     * flag untouched.
     */
    @Override
    public void getStepsDuringDate(long start, long end, final GetStepsCallback callback) {
        /**will not cache at this method*/
        mLocalDataSource.getStepsDuringDate(start, end, new GetStepsCallback() {
            @Override
            public void onStepsLoaded(List<Steps> stepses) {
                callback.onStepsLoaded(stepses);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void saveSteps(ArrayList<Steps> stepsList) {
        /**save to local db*/
        mLocalDataSource.saveSteps(stepsList);
        mCacheIsDirty = true;
    }

    /**
     * The cached entry is not cleared here; the dirty flag alone sends the next getStepsByDate
     * back to the local source.
     */
    @Override
    public void deleteAll() {
        mLocalDataSource.deleteAll();
        mCacheIsDirty = true;
    }
}
