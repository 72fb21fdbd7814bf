/*
 * Declares steps access for StepsRepository: reads for one date or for a start-to-end range, both
 * answered through GetStepsCallback, plus a bulk save and deleteAll.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import com.prileren.android.tsport3.data.entities.Steps;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Describe:steps interface</p>
 */
public interface StepsDataSource {

    /**
     * get by date or date range
     */
    interface GetStepsCallback {
        void onStepsLoaded(List<Steps> stepsList);

        void onDataNotAvailable();
    }

    void getStepsByDate(long date, GetStepsCallback callback);

    void getStepsDuringDate(long start, long end, GetStepsCallback callback);

    void saveSteps(ArrayList<Steps> stepsList);

    void deleteAll();
}
