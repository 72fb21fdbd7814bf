/*
 * Declares reading sleep records for a pair of dates or for a start-to-end range, a bulk save and
 * deleteAll, with reads answered through GetSleepCallback.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import com.prileren.android.tsport3.data.entities.Sleep;

import java.util.List;

/**
 * <p>Describe:sleep data</p>
 */
public interface SleepDataSource {

    interface GetSleepCallback {
        void onSleepLoaded(List<Sleep> sleepList);

        void onDataNotAvailable();
    }

    void getSleepByDate(long todayDate, long tomorrowDate, GetSleepCallback callback);

    void getSleepDuringDate(long start, long end, GetSleepCallback callback);

    void saveSleep(List<Sleep> sleepList);

    void deleteAll();
}
