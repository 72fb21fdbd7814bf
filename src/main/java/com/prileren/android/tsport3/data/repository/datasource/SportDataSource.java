/*
 * Declares the sport contract that SportRepository implements. It covers reading all sports or one
 * sport by id, four ways of saving that report sport details through SaveSportCallback, and
 * deleting by id or deleting everything.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.model.SyncSportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Describe:sport interface</p>
 */

public interface SportDataSource {

    /**
     * get all
     */
    interface GetSportCallback {
        void onSportLoaded(List<Sport> sports);

        void onDataNotAvailable();
    }

    /**
     * get one
     */
    interface GetSportByIdCallback {
        void onSportLoaded(Sport sport);

        void onDataNotAvailable();
    }

    /**
     * save callback
     */
    interface SaveSportCallback {
        /**
         * Save results arrive as a list of sport detail records rather than Sport objects.
         */
        void onSaveSportDetailed(List<SportDetail> detailList);
    }

    void getAllSport(GetSportCallback callback);

    void getSportById(long id, GetSportByIdCallback callback);

    /**
     * Each save method takes a different input: lists of file paths, synced sport info, or detail
     * records that already exist.
     */
    void saveSport(ArrayList<String> files, SaveSportCallback callback);

    void saveSportByS29(List<SyncSportInfo> list, SaveSportCallback callback);

    void saveSportByDetail(List<SportDetail> detailList, SaveSportCallback callback);

    void saveSportByFitFiles(ArrayList<String> files, SaveSportCallback callback);

    void deleteSport(long id);

    void deleteAll();
}
