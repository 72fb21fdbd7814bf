/*
 * Keeps an in-memory map of sports keyed by id in front of a local data source. Reads use the map
 * when it exists and is not marked dirty, and otherwise load through the local source and refill
 * it. getAllSport replaces the whole map while getSportById adds or replaces one entry. Every save
 * and deleteAll marks the map dirty so the next read goes back to the local source. One shared
 * instance comes from getInstance until destroyInstance drops it, and all methods share the map
 * and the dirty flag inherited from Repository.
 */
package com.prileren.android.tsport3.data.repository;

import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.SportLocalDataSource;
import com.prileren.android.tsport3.presentation.model.SyncSportInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Describe:sport repository</p>
 */
public class SportRepository extends Repository<SportLocalDataSource> implements SportDataSource {

    /**
     * Held statically so every caller of getInstance shares the same cache; only destroyInstance
     * sets it back to null, after which the next getInstance builds a fresh instance with no
     * cache.
     */
    private static SportRepository INSTANCE = null;

    private SportRepository() {
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     */
    public static SportRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SportRepository();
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
    Map<Long, Sport> mCachedSports;

    @Override
    protected Class<SportLocalDataSource> getLocalDataSourceClass() {
        return SportLocalDataSource.class;
    }

    /**
     * Get all sport.If cache is dirty-->then get from local db.callback can not be null;
     *
     * @param callback data callback
     */
    @Override
    public void getAllSport(final GetSportCallback callback) {
        // A null map means nothing has been loaded yet; in that case or when dirty, the full list
        // is reloaded from the local source.
        if (mCachedSports == null || mCacheIsDirty) {
            /** load from local db*/
            mLocalDataSource.getAllSport(new GetSportCallback() {
                @Override
                public void onSportLoaded(List<Sport> list) {
                    /** refresh cache*/
                    refreshCache(list);
                    // Returns a new list built from the map's values, so callers get the sports in
                    // load order and changing that list does not touch the cache; a duplicate id
                    // keeps only its last sport.
                    callback.onSportLoaded(new ArrayList<>(mCachedSports.values()));
                }

                @Override
                public void onDataNotAvailable() {
                    callback.onDataNotAvailable();
                }
            });
        } else {
            callback.onSportLoaded(new ArrayList<>(mCachedSports.values()));
        }
    }

    /**
     * Get sport by id.If cache is dirty or misses it-->then get from local db.callback can not be null;
     *
     * @param id       sport id
     * @param callback data callback
     */
    @Override
    public void getSportById(long id, final GetSportByIdCallback callback) {
        // When the map is missing or dirty, the one sport is fetched from the local source and
        // merged in without clearing the dirty flag, so later reads keep going to the local source
        // until getAllSport reloads the full list.
        boolean cacheIsNull = mCachedSports == null;
        if (cacheIsNull || mCacheIsDirty) {
            /** load from local db*/
            mLocalDataSource.getSportById(id, new GetSportByIdCallback() {
                @Override
                public void onSportLoaded(Sport sport) {
                    /** refresh cache*/
                    refreshCache(sport);
                    callback.onSportLoaded(sport);
                }

                @Override
                public void onDataNotAvailable() {
                    callback.onDataNotAvailable();
                }
            });
        } else {
            // Example: with sports 1 and 2 cached and clean, id 2 is answered from the map, while
            // id 3 misses, is read from the local source and added, leaving 1, 2 and 3 cached.
            Sport sport = mCachedSports.get(id);
            if (sport != null) {
                callback.onSportLoaded(sport);
            } else {
                mLocalDataSource.getSportById(id, new GetSportByIdCallback() {
                    @Override
                    public void onSportLoaded(Sport sport) {
                        /** refresh cache*/
                        refreshCache(sport);
                        callback.onSportLoaded(sport);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        callback.onDataNotAvailable();
                    }
                });
            }
        }
    }

    /**
     * Replaces the cache with the given sports.
     */
    private void refreshCache(List<Sport> sports) {
        if (mCachedSports == null) {
            mCachedSports = new LinkedHashMap<>();
        }
        mCachedSports.clear();
        for (Sport sport : sports) {
            mCachedSports.put(sport.getId(), sport);
        }
        mCacheIsDirty = false;
    }

    /**
     * Caches the single sport to cache.
     */
    private void refreshCache(Sport sport) {
        // A map built from a single sport is left flagged dirty, so the next getAllSport still
        // loads the full list instead of serving a one-entry map.
        if (mCachedSports == null) {
            mCachedSports = new LinkedHashMap<>();
            mCacheIsDirty = true;
        } else {
            // Removing first moves a re-fetched sport to the end of the insertion order rather
            // than leaving it in its old position.
            mCachedSports.remove(sport.getId());
        }
        mCachedSports.put(sport.getId(), sport);
    }

    /**
     * The cache is marked dirty before the save is handed on, so any read after this call reloads
     * from the local source even if the save callback has not yet run; the other three save
     * methods follow the same order.
     */
    @Override
    public void saveSport(ArrayList<String> files, final SaveSportCallback callback) {
        /** save to local db*/
        mCacheIsDirty = true;
        mLocalDataSource.saveSport(files, new SaveSportCallback() {
            @Override
            public void onSaveSportDetailed(List<SportDetail> detailList) {
                callback.onSaveSportDetailed(detailList);
            }
        });
    }

    @Override
    public void saveSportByDetail(List<SportDetail> sportDetails, final SaveSportCallback callback) {
        /** save to local db*/
        mCacheIsDirty = true;
        mLocalDataSource.saveSportByDetail(sportDetails, new SaveSportCallback() {
            @Override
            public void onSaveSportDetailed(List<SportDetail> detailList) {
                callback.onSaveSportDetailed(detailList);
            }
        });
    }

    @Override
    public void saveSportByFitFiles(ArrayList<String> list, final SaveSportCallback callback) {
        /** parse local file data to save to local db*/
        mCacheIsDirty = true;
        mLocalDataSource.saveSportByFitFiles(list, new SaveSportCallback() {
            @Override
            public void onSaveSportDetailed(List<SportDetail> detailList) {
                callback.onSaveSportDetailed(detailList);
            }
        });
    }

    @Override
    public void saveSportByS29(List<SyncSportInfo> list, final SaveSportCallback callback) {
        /** save synced sport info to local db*/
        mCacheIsDirty = true;
        mLocalDataSource.saveSportByS29(list, new SaveSportCallback() {
            @Override
            public void onSaveSportDetailed(List<SportDetail> detailList) {
                callback.onSaveSportDetailed(detailList);
            }
        });
    }

    /**
     * Dropping just the one entry keeps the rest of the map usable without a reload, and the dirty
     * flag stays as it was.
     */
    @Override
    public void deleteSport(long id) {
        /** delete store local and cache*/
        mLocalDataSource.deleteSport(id);
        if (mCachedSports != null) {
            mCachedSports.remove(id);
        }
    }

    /**
     * The map is emptied and also flagged dirty, so the next read goes to the local source instead
     * of returning an empty list from the cache.
     */
    @Override
    public void deleteAll() {
        /** delete store local and cache*/
        mLocalDataSource.deleteAll();
        mCacheIsDirty = true;
        if (mCachedSports != null) {
            mCachedSports.clear();
        }
    }
}
