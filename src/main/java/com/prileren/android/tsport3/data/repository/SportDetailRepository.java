package com.prileren.android.tsport3.data.repository;

import com.prileren.android.tsport3.data.cache.LinkedMultiValueMap;
import com.prileren.android.tsport3.data.cache.MultiValueMap;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.datasource.SportDetailDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.SportDetailLocalDataSource;

import java.util.List;

/**
 * <p>Describe:sport detail repository</p>
 */
public class SportDetailRepository extends Repository<SportDetailLocalDataSource> implements
        SportDetailDataSource {

    /**
     * Created lazily by getInstance and cleared by destroyInstance; the lazy check has no locking,
     * so two threads racing on first use can each build an instance.
     */
    private static SportDetailRepository INSTANCE = null;

    private SportDetailRepository() {
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     */
    public static SportDetailRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SportDetailRepository();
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
    MultiValueMap<Long, SportDetail> mCached;

    @Override
    protected Class<SportDetailLocalDataSource> getLocalDataSourceClass() {
        return SportDetailLocalDataSource.class;
    }

    /**
     * Get the details of a sport. If the cache is dirty or has no entry for it,
     * they are loaded from the local db. callback can not be null;
     *
     * @param callback data callback
     */
    @Override
    public void getSportDetail(final long sportId, final GetSportDetailCallback callback) {
        // Reads are served from the cache only when it exists, is not dirty and holds a non-empty
        // list for this sportId; any miss falls through to the local db.
        if (mCached != null && !mCacheIsDirty) {
            List<SportDetail> values = mCached.getValues(sportId);
            if (values != null && !values.isEmpty()) {
                callback.onSportDetailLoaded(values);
                return;
            }
        }
        /** load from local db*/
        mLocalDataSource.getSportDetail(sportId, new GetSportDetailCallback() {
            @Override
            public void onSportDetailLoaded(List<SportDetail> sportDetails) {
                /** cache data*/
                refreshCache(sportId, sportDetails);
                callback.onSportDetailLoaded(sportDetails);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    /**
     * Caches the detail sport to cache.
     */
    private void refreshCache(long sportId, List<SportDetail> sportDetails) {
        if (mCached == null) {
            mCached = new LinkedMultiValueMap<>();
        }
        // The cache keeps only one sportId at a time: loading sport 5 after sport 3 drops sport
        // 3's details, so switching back reloads from the db.
        mCached.clear();
        mCached.add(sportId, sportDetails);
        // Clearing the dirty flag here also marks the shared flag clean for the whole repository,
        // not just this sportId.
        mCacheIsDirty = false;
    }

    @Override
    public void saveSportDetail(List<SportDetail> sportDetails) {
        /** save to local db*/
        mLocalDataSource.saveSportDetail(sportDetails);
        // The cache is not updated with the saved rows; marking it dirty makes the next
        // getSportDetail reread the db.
        mCacheIsDirty = true;
    }

    @Override
    public void deleteSportDetail(long id) {
        /** delete form local db, and cache*/
        mLocalDataSource.deleteSportDetail(id);
        if (mCached != null) {
            // Removes only the cache entry keyed by this id; the dirty flag is left unchanged.
            mCached.remove(id);
        }
    }

    @Override
    public void deleteAll() {
        /** delete from local db, and cache*/
        mLocalDataSource.deleteAll();
        // Marked dirty as well as cleared, so a cache recreated later is not trusted until a db
        // load resets the flag.
        mCacheIsDirty = true;
        if (mCached != null) {
            mCached.clear();
        }
    }

}
