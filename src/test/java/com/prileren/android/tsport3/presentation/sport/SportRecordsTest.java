package com.prileren.android.tsport3.presentation.sport;

import static com.prileren.android.tsport3.AppHost.app;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.standin.FitFiles;
import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.repository.datasource.local.DBManager;
import com.prileren.android.tsport3.watch.HandleData;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The workouts a sync stored, grouped by month on the sport screen. */
@RunWith(RobolectricTestRunner.class)
public class SportRecordsTest {

    @Before
    public void setUp() {
        AppHost.started();
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    @Test
    public void theRecordsOfAMonthAreListedUnderItsTab() {
        long morning = LocalDate.now().toDate().getTime() + 7 * 3600000L;
        ArrayList<String> files = new ArrayList<>();
        for (int run = 0; run < 2; run++) {
            files.add(FitFiles.run(new File(app().getCacheDir(), "run" + run + ".fit"), 1, morning + run * 7200000L,
                    2.5f, 180, 120, 130, 140, 150, 160, 170, 120, 130, 140, 150, 160, 170).getPath());
        }
        new HandleData().handleRunFit(files);
        waitFor(() -> DBManager.getDaoSession().getSportDetailDao().count() == 24);

        SportActivity screen = Robolectric.buildActivity(SportActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.sport_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        TabLayout months = screen.findViewById(R.id.sport_month_tabs);
        assertEquals(1, months.getTabCount());
        assertEquals("0.30", ((TextView) screen.findViewById(R.id.tv_last_sport)).getText().toString());
    }
}
