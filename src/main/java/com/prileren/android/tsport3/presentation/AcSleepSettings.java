/*
 * Base screen for a watch time window with an on switch, a start and an end. onCreate wires the
 * views and the helper, then calls the overridable load() to fetch values. show() is the one place
 * that sets the switch, the stored times and their labels together. Picker edits go back through
 * show(), and save() sends the stored values; saveCallback() closes the screen on success or shows
 * a toast on failure, and subclasses reuse it with their own load and save.
 */
package com.prileren.android.tsport3.presentation;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.SleepSettingsInfo;
import com.prileren.android.tsport3.presentation.widget.Show;

/**
 * The watch's sleep-monitoring window: read from the watch when the screen opens, written back on
 * save. Times are minutes since midnight.
 */
public class AcSleepSettings extends AcBase {
    protected Switch mSwitch;
    protected TextView mStart;
    protected TextView mEnd;
    /**
     * Minutes since midnight; both stay 0 until the watch answers, so a picker opened earlier
     * starts at 00:00.
     */
    protected int startTime;
    protected int endTime;
    protected IWearable mWearableHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_period_settings);
        showToolbar(R.string.settings_sleep);
        mSwitch = findViewById(R.id.period_switch);
        mStart = findViewById(R.id.period_start);
        mEnd = findViewById(R.id.period_end);
        mStart.setOnClickListener(view -> pickTime(true));
        mEnd.setOnClickListener(view -> pickTime(false));
        findViewById(R.id.save_button).setOnClickListener(view -> save());
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        // Called last so that subclass overrides can already use the layout and mWearableHelper.
        load();
    }

    protected void load() {
        mWearableHelper.getSleepSettings(new UseCase.UseCaseCallback<SleepSettingsInfo>() {
            @Override
            public void onSuccess(SleepSettingsInfo info) {
                // The watch reports 0 for on, so the switch is checked only when its value is 0.
                runOnUiThread(() -> show(info.mSwitch == 0, info.startTime, info.endTime));
            }

            @Override
            public void onError() {
                runOnUiThread(() -> Show.toast(AcSleepSettings.this, R.string.device_not_connect));
            }
        });
    }

    protected void show(boolean on, int start, int end) {
        mSwitch.setChecked(on);
        startTime = start;
        endTime = end;
        mStart.setText(format(start));
        mEnd.setText(format(end));
    }

    protected void save() {
        mWearableHelper.setSleepSettings(mSwitch.isChecked(), startTime, endTime, saveCallback());
    }

    protected UseCase.UseCaseCallback saveCallback() {
        return new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object response) {
                runOnUiThread(() -> onBackPressed());
            }

            @Override
            public void onError() {
                runOnUiThread(() -> Show.toast(AcSleepSettings.this, R.string.device_not_connect));
            }
        };
    }

    private void pickTime(boolean start) {
        int minutes = start ? startTime : endTime;
        new TimePickerDialog(this, (picker, hour, minute) -> {
            if (start) {
                // The other end and the switch state carry over unchanged; e.g. 22:30 picked for
                // the start stores 22 * 60 + 30 = 1350.
                show(mSwitch.isChecked(), hour * 60 + minute, endTime);
            } else {
                show(mSwitch.isChecked(), startTime, hour * 60 + minute);
            }
        }, minutes / 60, minutes % 60, true).show();
    }

    static String format(int minutes) {
        // E.g. 1350 gives "22:30" and 5 gives "00:05"; the US locale keeps the digits ASCII
        // whatever the phone's language.
        return String.format(java.util.Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
