/*
 * Robolectric tests that open the main screen bound to a simulated watch and check what the user
 * sees: the six home readouts after a sync, a second sync from a pull-down gesture, the mine tab's
 * version, profile and watch-settings entries, the goal picker, the avatar, and the prompt for
 * notification access. setUp saves a user with an 8000-step goal before any screen opens, so the
 * steps readout reads "N / 8000 steps" until a test changes the goal. Most tests open the screen
 * through AppHost.openMain(watch) and then poll with waitFor, because syncing and the user use
 * cases finish later than the call that starts them.
 */
package com.prileren.android.tsport3.newface;

import static com.prileren.android.tsport3.AppHost.app;
import static com.prileren.android.tsport3.AppHost.idle;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.prileren.android.standin.FitFiles;
import com.prileren.android.standin.StandInWatch;
import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.SaveUserInfo;
import com.prileren.android.tsport3.newface.activity.AcMain;
import com.prileren.android.tsport3.presentation.WatchSettingsActivity;
import com.prileren.android.tsport3.presentation.profile.ProfileActivity;
import com.prileren.android.tsport3.presentation.version.VersionActivity;
import com.prileren.android.tsport3.presentation.widget.NumberPicker;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The main screen that a bound watch opens: its sync, live heart rate, goal and "mine" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeScreenTest {
    /**
     * The address the watch reports; the version test expects the mac_value text to equal it
     * exactly.
     */
    private static final String ADDRESS = "C0:11:22:33:44:55";
    /**
     * One hour in milliseconds, used to place records at whole hours relative to today's midnight.
     */
    private static final long HOUR = 3600000L;

    /**
     * Built anew in each setUp; tests queue files and day totals on it before opening the main
     * screen, and read back the frames it received.
     */
    private StandInWatch watch;

    @Before
    public void setUp() {
        AppHost.started();
        watch = new StandInWatch("S11", ADDRESS, "lovewin-s33p", 1 << 14, "107", 80);
        // The user is saved before the screen reads it; the goal test later checks that the max
        // heart rate 180, height 168 and sleep time 22 * 60 = 1320 set here survive a goal change.
        User user = new User();
        user.setUsername("Ana");
        user.setGoal(8000);
        user.setMaxHeartrate(180);
        user.setHeight(168);
        user.setWeight(57);
        user.setSleep_time(22 * 60);
        AppHost.run(new SaveUserInfo(UserRepository.getInstance()), new SaveUserInfo.RequestValues(user));
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /**
     * Joins the six home readouts with "|" in the order steps, distance, calorie, sleep, heart
     * rate, sport, so one string comparison checks them all and a failure can print the whole
     * line.
     */
    private static String shown(AcMain main) {
        return text(main, R.id.home_steps) + "|" + text(main, R.id.home_distance) + "|" + text(main, R.id.home_calorie) + "|"
                + text(main, R.id.home_sleep) + "|" + text(main, R.id.home_heartrate) + "|" + text(main, R.id.home_sport);
    }

    private static String text(AcMain main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void pullToRefreshSyncsTheWatchAndTheHomeTabShowsToday() throws Exception {
        // Midnight at the start of the current local day, in epoch milliseconds; records below are
        // placed at today plus whole hours.
        long today = LocalDate.now().toDate().getTime();
        File dir = app().getCacheDir();
        watch.stepsToday = 3000;
        // Two day records, at 08:00 and 09:00; the expected line shows 2.1 km, 120.0 kcal and 90
        // bpm, which match the later record's 2100, 120 and 90 rather than sums of both records.
        watch.addFile("DAILYLIST", FitFiles.day(new File(dir, "D1.fit"),
                new long[]{today + 8 * HOUR, 1000, 700, 40, 70},
                new long[]{today + 9 * HOUR, 3000, 2100, 120, 90}));
        // A run starting at 07:00 with twelve values after 180; the expected sport readout is 0.30
        // km, against 0.15 km for the six-value run in the history test.
        watch.addFile("SPORTLIST", FitFiles.run(new File(dir, "R1.fit"), 1, today + 7 * HOUR, 2.5f, 180, 120, 130, 140, 150, 160, 170, 120, 130, 140, 150, 160, 170));
        // One hour before midnight. The expected "Sleep 05:00" equals the first two segments, 3 h
        // plus 2 h; the final 1800-second segment is not part of that total.
        long lastNight = today - 1 * HOUR;
        watch.addFile("SLEEPLIST", "S1.slp", FitFiles.sleep(
                new long[]{lastNight, 3 * 3600, 3}, new long[]{lastNight + 3 * HOUR, 2 * 3600, 2},
                new long[]{lastNight + 5 * HOUR, 1800, 1}));

        AcMain main = AppHost.openMain(watch);
        // SYNC,END only shows the watch got the end of the sync; the readouts update afterwards,
        // so they are polled separately.
        waitFor(() -> watch.got("SYNC,END"));
        try {
            waitFor(() -> shown(main).equals("3000 / 8000 steps|2.1 km|120.0 kcal|Sleep 05:00|Heart rate 90 bpm|Sport 0.30 km"));
        } catch (AssertionError e) {
            // Rethrown with the displayed line so a timeout reports what the home tab actually
            // showed.
            throw new AssertionError(shown(main));
        }
    }

    /**
     * Counts the frames in watch.received whose text is exactly "SYNC,END"; each finished sync
     * adds one.
     */
    private int syncs() {
        int n = 0;
        for (StandInWatch.Frame frame : watch.received) if (frame.text().equals("SYNC,END")) n++;
        return n;
    }

    @Test
    public void aPullDownOnTheHomePageSyncsAgain() {
        AcMain main = AppHost.openMain(watch);
        // Opening the screen performs the first sync; idle(500) lets it settle before the gesture
        // so the count starts at one.
        waitFor(() -> syncs() == 1);
        idle(500);
        View page = main.findViewById(R.id.home_steps_bar);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View window = page.getRootView();
        // The press lands 10 px inside the steps bar and is sent to the root view, so containers
        // above the page see the whole gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        // Ten moves of 20 px each, down to 200 px below the press, then the release at 210 px.
        for (int dy = 20; dy <= 200; dy += 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + dy, MotionEvent.ACTION_MOVE, at[0] + 10, at[1] + 10 + dy, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 210, 0));
        waitFor(() -> syncs() == 2);
    }

    @Test
    public void theVersionScreenFromTheMineTabShowsTheAppsVersionAndThePairedWatch() {
        AcMain main = AppHost.openMain(watch);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation)).selectTab(2);
        idle(100);
        AppHost.tap(main.findViewById(R.id.mine_version));
        Intent opened = shadowOf(main).getNextStartedActivity();
        while (!VersionActivity.class.getName().equals(opened.getComponent().getClassName())) opened = shadowOf(main).getNextStartedActivity();
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, opened).setup().get();
        assertEquals("1.0", ((TextView) version.findViewById(R.id.me_version_value)).getText().toString());
        assertEquals(ADDRESS, ((TextView) version.findViewById(R.id.mac_value)).getText().toString());
    }

    @Test
    public void withoutADayFileTheWatchsDayTotalShowsInKmAndKcal() {
        // With no day file queued, the day totals come from these values: 5120 metres shows as
        // "5.12 km" and "301" as "301.0 kcal".
        watch.stepsToday = 3000;
        watch.metresToday = "5120";
        watch.kcalToday = "301";
        AcMain main = AppHost.openMain(watch);
        waitFor(() -> watch.got("SYNC,END"));
        waitFor(() -> shown(main).startsWith("3000 / 8000 steps|5.12 km|301.0 kcal|"));
    }

    @Test
    public void clearingTheHistoryFromTheProfileEmptiesTheHomeTab() throws Exception {
        long today = LocalDate.now().toDate().getTime();
        watch.stepsToday = 3000;
        // Only a run file is queued, so the sleep and heart-rate readouts are not checked here.
        watch.addFile("SPORTLIST", FitFiles.run(new File(app().getCacheDir(), "R1.fit"), 1, today + 7 * HOUR, 2.5f, 180, 120, 130, 140, 150, 160, 170));
        AcMain main = AppHost.openMain(watch);
        waitFor(() -> shown(main).startsWith("3000 / 8000 steps|") && shown(main).endsWith("|Sport 0.15 km"));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app(), ProfileActivity.class).putExtra("fromSettings", true)).setup().get();
        idle(0);
        profile.findViewById(R.id.profile_next).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After clearing, every readout falls to zero while the goal of 8000 remains.
        waitFor(() -> shown(main).equals("0 / 8000 steps|0 km|0 kcal|Sleep 00:00|Heart rate 0 bpm|Sport 0 km"));
    }

    @Test
    public void theMineTabOpensTheWatchSettingsOnlyWhileConnected() {
        AcMain main = AppHost.openMain(watch);
        waitFor(() -> watch.isConnected());
        // Drains the activities started while opening, so the assertion below sees only what the
        // tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation)).selectTab(2);
        idle(100);
        AppHost.tap(main.findViewById(R.id.mine_watch_setting));
        assertEquals(WatchSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Once the link drops, the same tap shows the disconnect toast and starts nothing.
        watch.dropLink();
        idle(0);
        AppHost.tap(main.findViewById(R.id.mine_watch_setting));
        assertEquals(app().getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aLiveHeartRateShowsOnTheHomeTab() {
        AcMain main = AppHost.openMain(watch);
        waitFor(() -> watch.isConnected());
        // The live value reaches the readout within one idle pass, so no polling is needed.
        watch.heartRate(88);
        idle(0);
        assertEquals("Heart rate 88 bpm", text(main, R.id.home_heartrate));
    }

    @Test
    public void aNewStepGoalIsSavedShownAndKeepsTheOtherUserFields() {
        AcMain main = AppHost.openMain(watch);
        // AcMain.userInfo is static and set once the user has loaded; the goal tile is found by
        // the title in its second child.
        waitFor(() -> watch.isConnected() && AcMain.userInfo != null);
        GridView grid = main.findViewById(R.id.dragGridView);
        int goal = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (((TextView) ((android.view.ViewGroup) tile).getChildAt(1)).getText().toString().equals(app().getString(R.string.goal))) goal = i;
        }
        grid.performItemClick(null, goal, goal);
        // The click opens the goal picker as the app's latest popup window.
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        ((NumberPicker) window.getContentView().findViewById(R.id.info_picker)).setValue(12000);
        window.getContentView().findViewById(R.id.save_button).performClick();
        waitFor(() -> text(main, R.id.home_steps).endsWith(" / 12000 steps"));

        // Read back through the same use case the app uses, to prove the save changed only the
        // goal.
        User user = AppHost.run(new GetUserInfo(UserRepository.getInstance()), new GetUserInfo.RequestValues()).getData();
        assertEquals(12000, user.getGoal());
        assertEquals(180, user.getMaxHeartrate());
        assertEquals(22 * 60, user.getSleep_time());
        assertEquals(168, user.getHeight());
    }

    @Test
    public void theMainScreenAsksForNotificationAccessWhileTheAppHasNone() {
        // No watch is bound here; the app has no notification-listener access, so the screen
        // starts that settings action among its other starts.
        AcMain main = Robolectric.buildActivity(AcMain.class, new Intent(app(), AcMain.class)).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS".equals(next.getAction())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(next != null);
    }

    @Test
    public void theAvatarShowsWhenTheMainScreenOpensAgain() throws Exception {
        // A 40 by 40 PNG written to the files directory and saved as the user's avatar path.
        File photo = new File(app().getFilesDir(), "avatar.png");
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        User user = AppHost.run(new GetUserInfo(UserRepository.getInstance()), new GetUserInfo.RequestValues()).getData();
        user.setAvatar(photo.getPath());
        AppHost.run(new SaveUserInfo(UserRepository.getInstance()), new SaveUserInfo.RequestValues(user));

        // A first main screen is created and destroyed, so the check runs on the screen as it
        // opens again.
        Robolectric.buildActivity(AcMain.class, new Intent(app(), AcMain.class)).setup().destroy();
        AcMain main = Robolectric.buildActivity(AcMain.class, new Intent(app(), AcMain.class)).setup().get();
        ImageView avatar = main.findViewById(R.id.home_person_img);
        // Each poll idles 50 ms so the image load can finish and set a GlideDrawable.
        waitFor(() -> {
            idle(50);
            return avatar.getDrawable() instanceof GlideDrawable;
        });
    }

    @Test
    public void theMineTabShowsTheNameAndOpensTheProfile() {
        AcMain main = Robolectric.buildActivity(AcMain.class, new Intent(app(), AcMain.class)).setup().get();
        waitFor(() -> "Ana".equals(text(main, R.id.mine_name)));
        main.findViewById(R.id.mine_profile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Intents without a component compare as null, so they are skipped instead of failing.
        while (next != null && !ProfileActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(next != null && next.getBooleanExtra("fromSettings", false));
    }
}
