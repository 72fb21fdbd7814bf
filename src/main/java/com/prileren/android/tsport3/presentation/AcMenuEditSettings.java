/*
 * Loads the watch's menu columns into mColumns and shows their names. Each tap moves the tapped
 * column to the front, redraws the list and at once writes the whole order to the watch, with no
 * separate save step. mColumns alone holds the order: show() rebuilds the adapter from it, and
 * save() sends a copy of it.
 */
package com.prileren.android.tsport3.presentation;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.Column;
import com.prileren.android.tsport3.presentation.widget.Show;

import java.util.ArrayList;
import java.util.List;

/**
 * The order of the watch's menu: read from the watch, a tapped column moves to the top, and save
 * writes the order back.
 */
public class AcMenuEditSettings extends AcBase {
    private final List<Column> mColumns = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private IWearable mWearableHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the language screen's layout; only its list view is needed here.
        setContentView(R.layout.ac_language_select);
        showToolbar(R.string.settings_menu);
        ListView list = findViewById(R.id.language_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // remove returns the tapped column, which goes back in at index 0; e.g. [A, B, C] with
            // C tapped becomes [C, A, B]. Tapping the first row leaves the order unchanged but
            // still saves.
            mColumns.add(0, mColumns.remove(position));
            show();
            save();
        });
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mWearableHelper.getMenuSettings(new UseCase.UseCaseCallback<List<Column>>() {
            @Override
            public void onSuccess(List<Column> columns) {
                runOnUiThread(() -> {
                    mColumns.clear();
                    mColumns.addAll(columns);
                    show();
                });
            }

            @Override
            public void onError() {
                runOnUiThread(() -> Show.toast(AcMenuEditSettings.this, R.string.device_not_connect));
            }
        });
    }

    private void show() {
        mAdapter.clear();
        for (Column column : mColumns) mAdapter.add(column.name);
    }

    private void save() {
        // A fresh copy is sent, so later taps that reorder mColumns leave the list already handed
        // over unchanged. Success is silent; only a failure shows a toast.
        mWearableHelper.setMenuSettings(new ArrayList<>(mColumns), new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError() {
                runOnUiThread(() -> Show.toast(AcMenuEditSettings.this, R.string.device_not_connect));
            }
        });
    }
}
