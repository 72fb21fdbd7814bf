package com.prileren.android.tsport3.presentation.settings;

import static com.prileren.android.tsport3.AppHost.idle;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.prileren.android.standin.StandInWatch;
import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.AcAlarmClock;
import com.prileren.android.tsport3.presentation.AcLanguageSelect;
import com.prileren.android.tsport3.presentation.AcMenuEditSettings;
import com.prileren.android.tsport3.presentation.AcNoDisturbSettings;
import com.prileren.android.tsport3.presentation.AcSedentaryReminder;
import com.prileren.android.tsport3.presentation.AcSleepSettings;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.AlarmClockInfo;
import com.prileren.android.tsport3.presentation.model.ReminderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** The watch's settings screens, each reading the watch's value and writing the new one. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {
    private StandInWatch watch;

    @Before
    public void setUp() {
        AppHost.started();
        watch = new StandInWatch("S11", "C0:11:22:33:44:55", "lovewin-s33p", 1 << 14, "107", 80);
        AppHost.connect(watch);
        waitFor(() -> watch.isConnected());
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    private static final UseCase.UseCaseCallback<Object> IGNORE = new UseCase.UseCaseCallback<Object>() {
        @Override
        public void onSuccess(Object response) {
        }

        @Override
        public void onError() {
        }
    };

    private static AlarmClockInfo alarm(int index, int mode, int minutes, int... days) {
        AlarmClockInfo alarm = new AlarmClockInfo();
        alarm.index = (byte) index;
        alarm.action = 0;
        alarm.mode = (byte) mode;
        alarm.repeat = 1;
        alarm.time = minutes;
        for (int day : days) alarm.activeDays[day] = true;
        return alarm;
    }

    @Test
    public void twoAlarmsWithWeekdaysAndModesAreSetAndReadBackByTheAlarmScreen() {
        LwBluetoothManager.getInstance().getWearableHelper().setAlarmClockSettings(alarm(1, 0, 7 * 60, 1, 2, 3, 4, 5), IGNORE);
        idle(100);
        LwBluetoothManager.getInstance().getWearableHelper().setAlarmClockSettings(alarm(2, 1, 9 * 60 + 30, 0, 6), IGNORE);
        idle(100);

        AcAlarmClock screen = Robolectric.buildActivity(AcAlarmClock.class).setup().get();
        waitFor(() -> screen.alarmClockInfos != null);
        assertEquals(2, screen.alarmClockInfos.size());
        AlarmClockInfo weekend = screen.alarmClockInfos.get(1);
        assertEquals(9 * 60 + 30, weekend.time);
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, true}, weekend.activeDays);
        assertArrayEquals(new boolean[]{false, true, true, true, true, true, false}, screen.alarmClockInfos.get(0).activeDays);
        // each alert mode comes back as it was saved
        assertEquals(0, screen.alarmClockInfos.get(0).mode);
        assertEquals(1, weekend.mode);
    }

    @Test
    public void anAlarmWithNoWeekdayIsAddedAsAOneShotAlarm() {
        AcAlarmClock screen = Robolectric.buildActivity(AcAlarmClock.class).setup().get();
        waitFor(() -> screen.alarmClockInfos != null);
        screen.findViewById(R.id.add_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.alarmClockInfos.size() == 1);
        AlarmClockInfo once = screen.alarmClockInfos.get(0);
        assertEquals(0, once.repeat);
        assertArrayEquals(new boolean[7], once.activeDays);
        assertEquals(0, once.toggle);
    }

    @Test
    public void theSedentaryReminderIsReadFromTheWatchAndSavedToIt() {
        AcSedentaryReminder screen = Robolectric.buildActivity(AcSedentaryReminder.class).setup().get();
        idle(100);
        Switch on = screen.findViewById(R.id.period_switch);
        LinearLayout days = screen.findViewById(R.id.period_days);
        assertTrue(!on.isChecked() && ((CheckBox) days.getChildAt(4)).isChecked() && !((CheckBox) days.getChildAt(6)).isChecked());
        assertEquals("09:00", ((TextView) screen.findViewById(R.id.period_start)).getText().toString());

        on.setChecked(true);
        ((CheckBox) days.getChildAt(6)).setChecked(true);
        screen.findViewById(R.id.save_button).performClick();
        idle(100);
        // on is 0; every 60 min, 09:00 to 18:00, Monday to Friday and the seventh day
        assertArrayEquals(new byte[]{0, 60, 0x02, 0x1C, 0x04, 0x38, 0x5F}, watch.setting(5));
    }

    @Test
    public void aSedentaryIntervalOverTwoHoursReadsBackAsSaved() {
        ReminderInfo reminder = new ReminderInfo();
        reminder.time = 150;
        LwBluetoothManager.getInstance().getWearableHelper().setReminderSettings(reminder, IGNORE);
        idle(100);
        AcSedentaryReminder screen = Robolectric.buildActivity(AcSedentaryReminder.class).setup().get();
        idle(100);
        assertEquals("Every 150 min", ((TextView) screen.findViewById(R.id.period_interval)).getText().toString());
    }

    @Test
    public void doNotDisturbIsReadFromTheWatchAndSavedToIt() {
        AcNoDisturbSettings screen = Robolectric.buildActivity(AcNoDisturbSettings.class).setup().get();
        idle(100);
        Switch on = screen.findViewById(R.id.period_switch);
        assertTrue(!on.isChecked());
        assertEquals("07:00", ((TextView) screen.findViewById(R.id.period_end)).getText().toString());
        on.setChecked(true);
        screen.findViewById(R.id.save_button).performClick();
        idle(100);
        assertArrayEquals(new byte[]{0, 0x05, 0x28, 0x01, (byte) 0xA4}, watch.setting(16));
    }

    @Test
    public void theSleepPeriodIsReadFromTheWatchAndSavedToIt() {
        AcSleepSettings screen = Robolectric.buildActivity(AcSleepSettings.class).setup().get();
        idle(100);
        Switch on = screen.findViewById(R.id.period_switch);
        assertTrue(on.isChecked());
        assertEquals("22:00", ((TextView) screen.findViewById(R.id.period_start)).getText().toString());
        assertEquals("07:00", ((TextView) screen.findViewById(R.id.period_end)).getText().toString());

        on.setChecked(false);
        screen.findViewById(R.id.save_button).performClick();
        idle(100);
        // off is 1 on the watch; 22:00 and 07:00 in minutes, big-endian
        assertArrayEquals(new byte[]{1, 0x05, 0x28, 0x01, (byte) 0xA4}, watch.setting(4));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theWatchLanguageIsChosenFromTheOnesItOffers() {
        AcLanguageSelect screen = Robolectric.buildActivity(AcLanguageSelect.class).setup().get();
        idle(100);
        ListView list = screen.findViewById(R.id.language_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(0, list.getCheckedItemPosition());
        list.performItemClick(null, 3, 3);
        idle(100);
        assertArrayEquals(new byte[]{3}, watch.setting(22));

        // a newer watch's list names a language the app doesn't know (60), which is left out
        watch.notify(StandInWatch.GET, "LANGUAGELIST\u0002\u0001\u003c".getBytes(StandardCharsets.ISO_8859_1));
        idle(100);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theWatchMenuOrderIsReadAndAMovedColumnIsWritten() {
        AcMenuEditSettings screen = Robolectric.buildActivity(AcMenuEditSettings.class).setup().get();
        idle(100);
        ListView list = screen.findViewById(R.id.language_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Sleep", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 2);
        idle(100);
        assertArrayEquals(new byte[]{3, 2, 0, 1}, watch.setting(14));
    }
}
