/*
 * Reuses the sleep-window screen and its show and save steps, changing only where the switch and
 * times are read from and written to: the do-not-disturb calls on the watch helper. The base
 * onCreate calls load(), so the watch is queried before the title is replaced here.
 */
package com.prileren.android.tsport3.presentation;

import android.os.Bundle;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.model.NoDisturbSettingsInfo;
import com.prileren.android.tsport3.presentation.widget.Show;

/**
 * The watch's do-not-disturb window, on the sleep window's screen: the same switch, start and end.
 */
public class AcNoDisturbSettings extends AcSleepSettings {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.settings_no_disturb);
    }

    @Override
    protected void load() {
        mWearableHelper.getNoDisturbSettings(new UseCase.UseCaseCallback<NoDisturbSettingsInfo>() {
            @Override
            public void onSuccess(NoDisturbSettingsInfo info) {
                // As for sleep, a switch value of 0 means on, so the switch is checked only when
                // mSwitch is 0.
                runOnUiThread(() -> show(info.mSwitch == 0, info.startTime, info.endTime));
            }

            @Override
            public void onError() {
                runOnUiThread(() -> Show.toast(AcNoDisturbSettings.this, R.string.device_not_connect));
            }
        });
    }

    @Override
    protected void save() {
        mWearableHelper.setNoDisturbSettings(mSwitch.isChecked(), startTime, endTime, saveCallback());
    }
}
