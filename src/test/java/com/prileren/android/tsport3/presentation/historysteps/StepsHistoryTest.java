/*
 * Stored step records go through the SaveSteps use case in AppHost, and then the steps history
 * screen is opened under Robolectric. Its day page and range pages are polled until they show the
 * expected totals. The other two tests call the StepsInfo builders directly to check where bars
 * are placed. Judging by the totals, a record's step count is a running total for its day, so a
 * day shows its latest value and an hour shows its increase over the previous reading.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.domain.usecase.SaveSteps;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The steps history: the day's total and the 7-day, 4-week and year totals, each on its tab. */
@RunWith(RobolectricTestRunner.class)
public class StepsHistoryTest {

    @Before
    public void setUp() {
        AppHost.started();
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    private static String steps(Fragment page) {
        // Empty until the page has a view, so waitFor can poll before the fragment is created.
        return page.getView() == null ? "" : ((TextView) page.getView().findViewById(R.id.history_steps_value)).getText().toString();
    }

    @Test
    public void theDayAndEachRangeShowTheirTotals() {
        long today = LocalDate.now().toDate().getTime();
        long twoDaysAgo = LocalDate.now().minusDays(2).toDate().getTime();
        // Today has two readings of 4200, so its total stays 4200 rather than 8400, and two days
        // ago has 6000.
        AppHost.run(new SaveSteps(StepsRepository.getInstance()), new SaveSteps.RequestValues(new ArrayList<>(Arrays.asList(
                new Steps(null, today, 0, 0, 4200, 3000, 150), new Steps(null, today, 9 * 3600000L, 0, 4200, 3000, 150),
                new Steps(null, twoDaysAgo, 0, 0, 6000, 4300, 210)))));

        HistoryStepsActivity screen = Robolectric.buildActivity(HistoryStepsActivity.class).setup().get();
        List<Fragment> pages = screen.getmView().getChildFragmentManager().getFragments();
        Fragment day = null;
        Fragment[] ranges = new Fragment[3];
        for (Fragment page : pages) {
            if (page instanceof HistoryDateStepsFragment) day = page;
            // Range pages carry types 1 to 3, which are stored at slots 0 to 2.
            if (page instanceof HistoryItemFragment) ranges[page.getArguments().getInt("type") - 1] = page;
        }
        Fragment dayPage = day;
        // Every range covers both days, 4200 + 6000 = 10200, while the day page shows only today's
        // 4200.
        waitFor(() -> steps(dayPage).equals("4200") && steps(ranges[0]).equals("10200")
                && steps(ranges[1]).equals("10200") && steps(ranges[2]).equals("10200"));

        // Yesterday has no records, so the day page drops to 0.
        dayPage.getView().findViewById(R.id.previous_day).performClick();
        waitFor(() -> steps(dayPage).equals("0"));
    }

    @Test
    public void theLastHourOfTheDayGetsItsOwnSteps() {
        long today = LocalDate.now().toDate().getTime();
        StepsInfo day = StepsInfo.fromEntity(AppHost.app(), new ArrayList<>(Arrays.asList(
                new Steps(null, today, today + 8 * 3600000L, 0, 1000, 700, 40), new Steps(null, today, today + 9 * 3600000L, 0, 3000, 2100, 120))));
        // Hour 8 gets the first reading whole, and hour 9 gets 3000 - 1000 = 2000.
        assertEquals(1000, (int) day.getDataList().get(8).getVal());
        assertEquals(2000, (int) day.getDataList().get(9).getVal());
    }

    @Test
    public void everyBarOfTheRangeStandsAtItsOwnPlace() {
        LocalDate today = LocalDate.now();
        StepsInfo week = StepsInfo.fromEntityTo7Days(AppHost.app(),
                new ArrayList<>(Arrays.asList(new Steps(null, today.minusDays(2).toDate().getTime(), 0, 0, 6000, 4300, 210))), today);
        for (int x = 0; x < 7; x++) {
            // Each bar's x index must equal its position in the list, 0 through 6.
            assertEquals(x, week.getDataList().get(x).getXIndex());
        }
        // The window ends on today at index 6, so two days ago lands at 6 - 2 = 4.
        assertEquals(6000, (int) week.getDataList().get(4).getVal());
    }
}
