package com.prileren.android.tsport3.newface;

import static com.prileren.android.tsport3.AppHost.app;
import static com.prileren.android.tsport3.AppHost.idle;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.prileren.android.standin.StandInWatch;
import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.newface.activity.AcMain;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.finding.FindingDeviceActivity;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.unpair.UnpairActivity;
import com.prileren.android.tsport3.presentation.widget.DragGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/** The device tab of the main screen, with the stand-in watch bound. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DeviceTabTest {
    private static final String ADDRESS = "C0:11:22:33:44:55";

    private StandInWatch watch;
    private AcMain main;

    @Before
    public void setUp() {
        AppHost.started();
        watch = new StandInWatch("S11", ADDRESS, "lovewin-s33p", 1 << 14, "107", 80);
        main = AppHost.openMain(watch);
        waitFor(() -> watch.isConnected());
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    private static String title(GridView grid, int position) {
        View tile = grid.getAdapter().getView(position, null, grid);
        return ((TextView) ((ViewGroup) tile).getChildAt(1)).getText().toString();
    }

    private static int tile(GridView grid, int title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title(grid, i).equals(app().getString(title))) return i;
        }
        throw new AssertionError("no tile " + app().getString(title));
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theRaiseToWakeTileShowsTheWatchsStateAndTurnsItOff() {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation)).selectTab(1);
        idle(100);
        GridView grid = main.findViewById(R.id.dragGridView);
        int raise = tile(grid, R.string.settings_raise_to_wake);
        waitFor(() -> { idle(50); return shownSwitch(grid, raise).isChecked(); });
        for (int i = 0; i < grid.getChildCount(); i++) {
            View one = grid.getChildAt(i);
            for (int j = i + 1; j < grid.getChildCount(); j++) {
                View other = grid.getChildAt(j);
                assertFalse(i + " covers " + j, Rect.intersects(new Rect(one.getLeft(), one.getTop(), one.getRight(), one.getBottom()),
                        new Rect(other.getLeft(), other.getTop(), other.getRight(), other.getBottom())));
            }
        }
        AppHost.tap(shownSwitch(grid, raise));
        idle(100);
        assertArrayEquals(new byte[]{1}, watch.setting(8));
    }

    private static Switch shownSwitch(GridView grid, int position) {
        return (Switch) ((ViewGroup) grid.getChildAt(position - grid.getFirstVisiblePosition())).getChildAt(2);
    }

    @Test
    public void findWatchRingsTheWatchUntilItIsFound() {
        GridView grid = main.findViewById(R.id.dragGridView);
        int find = tile(grid, R.string.title_finding_device);
        grid.performItemClick(null, find, find);
        Activity finding = Robolectric.buildActivity(FindingDeviceActivity.class, started(main, FindingDeviceActivity.class)).setup().get();
        finding.findViewById(R.id.find_image).performClick();
        idle(100);
        assertTrue(watch.got("FINDWATCHIC,\u0001"));
        watch.notify(StandInWatch.PUSH, "FINDWATCHIC,".getBytes(StandardCharsets.US_ASCII));
        idle(100);
        assertTrue(finding.isFinishing());
    }

    @Test
    public void anEditedGridOrderIsKept() {
        GridView grid = main.findViewById(R.id.dragGridView);
        String first = title(grid, 0);
        String second = title(grid, 1);
        main.findViewById(R.id.btn_edit).performClick();
        DragGridView.OnChanageListener drag = ReflectionHelpers.getField(grid, "mListener");
        drag.onChange(0, 1);
        idle(0);
        main.findViewById(R.id.btn_edit).performClick();

        AcMain again = Robolectric.buildActivity(AcMain.class, new Intent(app(), AcMain.class)).setup().get();
        GridView kept = again.findViewById(R.id.dragGridView);
        assertEquals(second, title(kept, 0));
        assertEquals(first, title(kept, 1));
    }

    @Test
    public void unpairingClearsThePairingAndReturnsToTheScan() {
        waitFor(() -> !((TextView) main.findViewById(R.id.tv_device_version)).getText().toString().isEmpty());
        main.findViewById(R.id.rl_device_content).performClick();
        Intent unpair = started(main, UnpairActivity.class);
        Activity screen = Robolectric.buildActivity(UnpairActivity.class, unpair).setup().get();
        idle(0);
        screen.findViewById(R.id.unpair_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(unpair, shadowOf(screen).getResultCode(), null);

        assertTrue(started(main, ScanActivity.class) != null);
        assertFalse(LovewinApplication.getConfiguration().getIsPaired(app()));
        assertEquals("", LovewinApplication.getConfiguration().getPairedAddress(app()));
        assertTrue(main.isFinishing());
    }
}
