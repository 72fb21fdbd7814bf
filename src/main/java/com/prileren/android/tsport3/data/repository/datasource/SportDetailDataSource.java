/*
 * Declares reading, saving and deleting the detail records of a sport, with reads keyed by sport
 * id and answered through GetSportDetailCallback.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import com.prileren.android.tsport3.data.entities.SportDetail;

import java.util.List;

/**
 * <p>Describe:sport detail interface</p>
 */
public interface SportDetailDataSource {

    interface GetSportDetailCallback {
        void onSportDetailLoaded(List<SportDetail> sportDetails);

        void onDataNotAvailable();
    }

    void getSportDetail(long sportId, GetSportDetailCallback callback);

    void saveSportDetail(List<SportDetail> sportDetailList);

    void deleteSportDetail(long sportId);

    void deleteAll();
}
