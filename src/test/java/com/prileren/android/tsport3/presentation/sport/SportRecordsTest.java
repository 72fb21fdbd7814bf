/*
 * Feeds FIT files built by FitFiles through HandleData.handleRunFit, waits until the sport detail
 * table holds the expected rows, and only then opens SportActivity so that its list reads records
 * already stored. The list tests follow a row from the month tab into SportDetailActivity, which
 * is rebuilt from the Intent the tap started, and then delete the record from the detail screen's
 * popup. The map test changes the map setting through its preference listener and checks which
 * trace fragment the detail screen then nests.
 */
package com.prileren.android.tsport3.presentation.sport;

import static com.prileren.android.tsport3.AppHost.app;
import static com.prileren.android.tsport3.AppHost.idle;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.prileren.android.standin.FitFiles;
import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.repository.datasource.local.DBManager;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.mapsettings.MapSettingActivity;
import com.prileren.android.tsport3.presentation.mapsettings.MapSettingsFragment;
import com.prileren.android.tsport3.presentation.sportdetail.SportDetailActivity;
import com.prileren.android.tsport3.presentation.sportdetail.SportItemGoogleTraceFragment;
import com.prileren.android.tsport3.watch.HandleData;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The workouts a sync stored, grouped by month on the sport screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SportRecordsTest {

    @Before
    public void setUp() {
        AppHost.started();
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /**
     * Builds the given number of run files, syncs them and returns a SportActivity set up only
     * after the sync is stored, so its first load already sees every record.
     */
    private static SportActivity syncedRuns(int runs, float metersPerSecond) {
        // Runs start at 07:00 today and each later one 2 hours on (7,200,000 ms), so the two runs
        // of the first test fall at 07:00 and 09:00 on the same day, under one month tab.
        long morning = LocalDate.now().toDate().getTime() + 7 * 3600000L;
        ArrayList<String> files = new ArrayList<>();
        for (int run = 0; run < runs; run++) {
            files.add(FitFiles.run(new File(app().getCacheDir(), "run" + run + ".fit"), 1, morning + run * 7200000L,
                    metersPerSecond, 180, 120, 130, 140, 150, 160, 170, 120, 130, 140, 150, 160, 170).getPath());
        }
        new HandleData().handleRunFit(files);
        // Each run file yields 12 detail rows, so the wait is for 12 × runs rows; a screen built
        // before that could list only part of the sync.
        waitFor(() -> DBManager.getDaoSession().getSportDetailDao().count() == 12 * runs);
        return Robolectric.buildActivity(SportActivity.class).setup().get();
    }

    @Test
    public void theRecordsOfAMonthAreListedUnderItsTab() {
        SportActivity screen = syncedRuns(2, 2.5f);
        RecyclerView list = screen.findViewById(R.id.sport_rv);
        // The adapter is attached and filled asynchronously, so the test polls for it to exist and
        // hold both runs before reading tabs or text.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        TabLayout months = screen.findViewById(R.id.sport_month_tabs);
        assertEquals(1, months.getTabCount());
        // Distances scale with speed here: the 3.28 m/s run below shows 0.30 × 3.28 / 2.5 ≈ 0.39.
        assertEquals("0.30", ((TextView) screen.findViewById(R.id.tv_last_sport)).getText().toString());
    }

    @Test
    public void aRecordOpensWithItsDetailsAndIsDeletedWithThem() {
        // 11.81 km/h: 5'04" a km
        SportActivity list = syncedRuns(1, 3.28f);
        RecyclerView rows = list.findViewById(R.id.sport_rv);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Lets pending main-thread work run so that findViewHolderForAdapterPosition can return
        // the bound first row.
        idle(0);
        AppHost.tap(rows.findViewHolderForAdapterPosition(0).itemView);
        // Robolectric records the started Intent instead of launching the activity, so the detail
        // screen is built by hand from that same Intent.
        Intent opened = shadowOf(list).getNextStartedActivity();
        SportDetailActivity detail = Robolectric.buildActivity(SportDetailActivity.class, opened).setup().get();
        waitFor(() -> text(detail, R.id.sport_distance_value).equals("0.39"));
        // 1000 m / 3.28 m/s ≈ 304.9 s, which shows as 5 minutes 4 seconds.
        assertEquals("5'04\"", text(detail, R.id.avg_pace_value));
        // 145 is the mean of the twelve heart-rate values passed to FitFiles.run: (120 + 130 + 140
        // + 150 + 160 + 170) / 6.
        assertEquals("145", text(detail, R.id.chart_avg_heartrate));
        LineChart heartRate = detail.findViewById(R.id.heartrate_chart);
        // One chart entry per stored detail row, so the count matches the 12 rows of the single
        // run.
        waitFor(() -> heartRate.getData() != null && heartRate.getData().getEntryCount() == 12);
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_pace)).getChildCount());

        detail.findViewById(R.id.right_image).performClick();
        // The delete button lives in a popup window opened by the right image, so it is reached
        // through the application's latest popup rather than the activity's views.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete_sport).performClick();
        // Both tables must empty, so deleting a record also removes its detail rows.
        waitFor(() -> DBManager.getDaoSession().getSportDao().count() == 0 && DBManager.getDaoSession().getSportDetailDao().count() == 0);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theMapChosenInSettingsIsTheOneTheDetailUses() {
        MapSettingActivity settings = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
        MapSettingsFragment page = (MapSettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
        SwitchPreference google = (SwitchPreference) page.findPreference("google_map");
        // Calls the preference's change listener directly, as toggling the switch would, so the
        // stored setting changes without any UI interaction.
        google.getOnPreferenceChangeListener().onPreferenceChange(google, true);
        assertTrue(LovewinApplication.getConfiguration().isGoogleMap(app()));

        Intent opened = new Intent(app(), SportDetailActivity.class).putExtra("sportId", "1");
        SportDetailActivity detail = Robolectric.buildActivity(SportDetailActivity.class, opened).setup().get();
        // The trace fragment sits inside a top-level fragment's child manager, so each top-level
        // fragment's children are searched.
        assertTrue(detail.getSupportFragmentManager().getFragments().stream().flatMap(screen -> screen.getChildFragmentManager().getFragments().stream()).anyMatch(tab -> tab instanceof SportItemGoogleTraceFragment));
    }

    /**
     * Reads a view's text by id; the view must be a TextView or the cast throws.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
