/*
 * Declares reading, saving and deleting heart rate data, with reads delivering one HeartrateInfo
 * through a callback rather than a list.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

import java.util.ArrayList;

/**
 * <p>Describe:heartrate</p>
 */
public interface HeartrateDataSource {

    interface GetHeartratesCallback {
        void onHeartratesLoaded(HeartrateInfo heartrateInfo);

        void onDataNotAvailable();
    }

    /**
     * Overloaded with and without a date; the int type is passed through as given.
     */
    void getHeartrates(int type, long date, GetHeartratesCallback callback);

    void getHeartrates(int type, GetHeartratesCallback callback);

    void saveHeartrates(ArrayList<Heartrate> heartrates);

    void deleteHeartrate(long date);

    void deleteAll();
}
