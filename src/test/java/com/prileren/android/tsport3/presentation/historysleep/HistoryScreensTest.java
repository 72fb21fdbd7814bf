/*
 * Each test stores records through the save use case in AppHost, opens the history screen under
 * Robolectric and polls with waitFor until the asynchronously loaded pages show text. It then
 * compares what the views show with totals worked out by hand from the stored records. The pages
 * are found as child fragments of the contentFrame fragment and told apart by class and by their
 * "type" argument. AppHost is started before each test and reset after it.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.domain.usecase.SaveHeartrate;
import com.prileren.android.tsport3.domain.usecase.SaveSleep;
import com.prileren.android.tsport3.presentation.historyHeartrate.HistoryHeartRateActivity;
import com.prileren.android.tsport3.presentation.historyHeartrate.HistoryHeartrateItemFragment;
import com.prileren.android.tsport3.presentation.historydetailsleep.HistoryDetailSleepActivity;
import com.prileren.android.tsport3.presentation.model.HeartRateChartInfo;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sleep and heart-rate histories, from records stored through the use cases. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

    /**
     * One hour in milliseconds, added to a day's midnight to place a record at that hour of the
     * day.
     */
    private static final long HOUR = 3600000L;

    @Before
    public void setUp() {
        AppHost.started();
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /**
     * Midnight of the local date daysAgo days back, in epoch milliseconds, so day(0) is the start
     * of today.
     */
    private static long day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toDate().getTime();
    }

    /**
     * Returns an empty string while the fragment has no view yet, so waitFor can poll it before
     * the page is created without failing.
     */
    private static String text(Fragment page, int id) {
        return page.getView() == null ? "" : ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Deep, shallow and awake, as a history page or the night's screen shows them. */
    private static List<String> phases(Fragment page, Activity night) {
        // A non-null page selects the history page's three views, otherwise the detail activity's,
        // so one list shape compares both screens.
        return page != null
                ? Arrays.asList(text(page, R.id.history_restful_time), text(page, R.id.history_shallow_time), text(page, R.id.history_awake_time))
                : Arrays.asList(text(night, R.id.sleep_deep_value), text(night, R.id.sleep_shallow_value), text(night, R.id.sleep_bad_value));
    }

    @Test
    public void nightsAreListedAndOneOpensWithItsPhases() {
        // Judging by the expected values, the fourth argument is a duration in seconds and the
        // fifth the phase: 3 deep, 2 shallow and 1 awake. Yesterday's 23:00 record and today's two
        // make up last night, while the record from three days ago only counts in the week.
        AppHost.run(new SaveSleep(SleepRepository.getInstance()), new SaveSleep.RequestValues(new ArrayList<>(Arrays.asList(
                new Sleep(null, day(1), day(1) + 23 * HOUR, 7200, 3),
                new Sleep(null, day(0), day(0) + HOUR, 3600, 2),
                new Sleep(null, day(0), day(0) + 2 * HOUR, 1800, 1),
                new Sleep(null, day(3), day(3) + 23 * HOUR, 10800, 3)))));

        HistorySleepActivity history = Robolectric.buildActivity(HistorySleepActivity.class).setup().get();
        Fragment lastNight = null;
        Fragment week = null;
        for (Fragment page : history.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getChildFragmentManager().getFragments()) {
            if (page instanceof HistoryDateSleepFragment) lastNight = page;
            // Type 1 picks the seven-day page among the tab pages.
            if (page instanceof HistorySleepItemFragment && page.getArguments().getInt("type") == 1) week = page;
        }
        // Effectively final copies, which the lambdas below need in order to capture the pages
        // found in the loop.
        Fragment dayPage = lastNight;
        Fragment weekPage = week;
        waitFor(() -> text(weekPage, R.id.history_restful_time).length() > 0 && text(dayPage, R.id.history_awake_time).length() > 0);
        // For last night, 7200 s deep reads 02:00, 3600 s shallow reads 01:00 and 1800 s awake
        // reads 00:30.
        assertEquals(Arrays.asList("02:00", "01:00", "00:30"), phases(dayPage, null));
        // The week adds the 10800 s deep night from three days ago, so deep becomes 2 h + 3 h =
        // 05:00.
        assertEquals(Arrays.asList("05:00", "01:00", "00:30"), phases(weekPage, null));
        // The total is deep plus shallow, 5 h + 1 h = 06:00, and the half hour awake is not
        // counted.
        assertEquals("06:00", text(weekPage, R.id.history_total_time));

        // The date extra names the night to open; only the 3 h deep record falls on it, so shallow
        // and awake read 00:00.
        HistoryDetailSleepActivity night = Robolectric.buildActivity(HistoryDetailSleepActivity.class,
                new Intent().putExtra("date", day(3))).setup().get();
        waitFor(() -> text(night, R.id.sleep_deep_value).length() > 0);
        assertEquals(Arrays.asList("03:00", "00:00", "00:00"), phases(null, night));
    }

    @Test
    public void theNightsShowAgainAfterTheScreenTurns() {
        AppHost.run(new SaveSleep(SleepRepository.getInstance()), new SaveSleep.RequestValues(new ArrayList<>(Arrays.asList(
                new Sleep(null, day(1), day(1) + 23 * HOUR, 7200, 3)))));

        ActivityController<HistorySleepActivity> history = Robolectric.buildActivity(HistorySleepActivity.class).setup();
        // Rebuilds the activity as a configuration change would, so the pages must then be looked
        // up on the new instance through history.get().
        history.recreate();
        Fragment week = null;
        for (Fragment page : history.get().getSupportFragmentManager().findFragmentById(R.id.contentFrame).getChildFragmentManager().getFragments()) {
            if (page instanceof HistorySleepItemFragment && page.getArguments().getInt("type") == 1) week = page;
        }
        Fragment weekPage = week;
        // Waits until the seven-day page of the rebuilt screen again shows the single 7200 s deep
        // night.
        waitFor(() -> text(weekPage, R.id.history_restful_time).equals("02:00"));
    }

    @Test
    public void heartRateShowsTheDayAndTheSevenDayRange() {
        // Today holds 70, 120 and 95 at 8, 9 and 10 o'clock, and two days ago holds 140 and 60.
        AppHost.run(new SaveHeartrate(HeartrateRepository.getInstance()), new SaveHeartrate.RequestValues(new ArrayList<>(Arrays.asList(
                new Heartrate(null, day(0), day(0) + 8 * HOUR, 70), new Heartrate(null, day(0), day(0) + 9 * HOUR, 120),
                new Heartrate(null, day(0), day(0) + 10 * HOUR, 95), new Heartrate(null, day(2), day(2) + 8 * HOUR, 140),
                new Heartrate(null, day(2), day(2) + 9 * HOUR, 60)))));

        HistoryHeartRateActivity history = Robolectric.buildActivity(HistoryHeartRateActivity.class).setup().get();
        // Today's maximum is 120 and its minimum 70, and the latest reading is 95, the one taken
        // at 10 o'clock.
        waitFor(() -> text(history, R.id.tv_max).equals("120"));
        assertEquals("70", text(history, R.id.tv_min));
        assertEquals("95", text(history, R.id.tv_last_heartrate));
        HistoryHeartrateItemFragment week = null;
        for (Fragment page : history.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getChildFragmentManager().getFragments()) {
            if (page instanceof HistoryHeartrateItemFragment && page.getArguments().getInt("type") == 1) week = (HistoryHeartrateItemFragment) page;
        }
        HistoryHeartrateItemFragment weekPage = week;
        // The chart's bar data is private, so it is read by reflection once the chart has been
        // given it.
        waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(weekPage, "hChart"), "heartRateChartInfos") != null);
        HeartRateChartInfo[] bars = ReflectionHelpers.getField(ReflectionHelpers.getField(weekPage, "hChart"), "heartRateChartInfos");
        // Seven bars end with today at index 6, so two days ago lands at index 4 and yesterday,
        // which has no readings, at index 5 with max 0.
        assertEquals(7, bars.length);
        assertEquals(140, bars[4].max);
        assertEquals(60, bars[4].min);
        assertEquals(120, bars[6].max);
        assertEquals(0, bars[5].max);
    }
}
