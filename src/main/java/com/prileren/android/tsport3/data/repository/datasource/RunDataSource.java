/*
 * Declares parsing a list of file paths into sport detail records, which are handed to a save
 * callback.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import com.prileren.android.tsport3.data.entities.SportDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Describe:run data</p>
 */
public interface RunDataSource {

    interface SaveRunCallback {
        void onSaveSportDetailed(List<SportDetail> detailList);
    }

    void parseFitFiles(ArrayList<String> files, SaveRunCallback callback);
}
