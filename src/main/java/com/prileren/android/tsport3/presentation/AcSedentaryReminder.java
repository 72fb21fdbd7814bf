/*
 * Extends the sleep-window screen with an interval label and seven weekday boxes, all set up
 * inside load(), which the base onCreate calls after the layout is set. The watch's reminder
 * settings then fill the interval, the days, the switch and the period. save() builds one
 * ReminderInfo from the screen and sends it, and the shared callback closes the screen on success.
 */
package com.prileren.android.tsport3.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.model.ReminderInfo;
import com.prileren.android.tsport3.presentation.widget.NumberPickerWindow;
import com.prileren.android.tsport3.presentation.widget.Show;

/**
 * The sedentary reminder: the period screen plus the reminder interval (minutes) and its weekdays.
 */
public class AcSedentaryReminder extends AcSleepSettings {
    private TextView mInterval;
    private final CheckBox[] mDays = new CheckBox[7];
    /**
     * Minutes between reminders; 60 until the watch answers or a value is picked.
     */
    private int interval = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.settings_reminder);
    }

    @Override
    protected void load() {
        mInterval = findViewById(R.id.period_interval);
        mInterval.setVisibility(View.VISIBLE);
        mInterval.setOnClickListener(view -> pickInterval());
        LinearLayout days = findViewById(R.id.period_days);
        days.setVisibility(View.VISIBLE);
        String[] labels = getResources().getStringArray(R.array.week);
        // One box per weekday, labelled from the week array by index, so that array needs at least
        // seven entries; box i matches activeDays[i] both when loading and when saving.
        for (int i = 0; i < 7; i++) {
            mDays[i] = new CheckBox(this);
            mDays[i].setText(labels[i]);
            days.addView(mDays[i]);
        }
        mWearableHelper.getReminderSettings(new UseCase.UseCaseCallback<ReminderInfo>() {
            @Override
            public void onSuccess(ReminderInfo info) {
                runOnUiThread(() -> {
                    showInterval(info.time);
                    for (int i = 0; i < 7; i++) mDays[i].setChecked(info.activeDays[i]);
                    show(info.toggle == 0, info.startTime, info.endTime);
                });
            }

            @Override
            public void onError() {
                runOnUiThread(() -> Show.toast(AcSedentaryReminder.this, R.string.device_not_connect));
            }
        });
    }

    private void showInterval(int minutes) {
        interval = minutes;
        mInterval.setText(getString(R.string.reminder_interval, minutes));
    }

    private void pickInterval() {
        NumberPickerWindow window = new NumberPickerWindow(this);
        // The picker starts at the current interval, and a picked value goes through showInterval,
        // so both the label and the saved field change.
        window.setOptions(15, 180, interval, 15);
        window.setOnSelectValueListener(this::showInterval);
        window.showAtLocation(mInterval, android.view.Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void save() {
        ReminderInfo info = new ReminderInfo();
        // The inverse of the load mapping: a checked switch is sent as toggle 0 and an unchecked
        // one as 1.
        info.toggle = mSwitch.isChecked() ? 0 : 1;
        info.time = interval;
        info.startTime = startTime;
        info.endTime = endTime;
        for (int i = 0; i < 7; i++) info.activeDays[i] = mDays[i].isChecked();
        mWearableHelper.setReminderSettings(info, saveCallback());
    }
}
