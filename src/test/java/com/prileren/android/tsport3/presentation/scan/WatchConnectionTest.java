package com.prileren.android.tsport3.presentation.scan;

import static com.prileren.android.tsport3.AppHost.app;
import static com.prileren.android.tsport3.AppHost.idle;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.standin.StandInWatch;
import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.newface.activity.AcMain;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.event.BatteryEvent;
import com.prileren.android.tsport3.s11.WatchS11Service;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Scanning for the watch, binding it, and the connection that the watch service keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WatchConnectionTest {
    private static final String ADDRESS = "C0:11:22:33:44:55";
    /** Feature bit 14 is the 18th character of the feature string: the watch-face feature. */
    private static final int FEATURES = 1 << 14;

    private StandInWatch watch;
    /**
     * JUnit builds a new test object per test, so this list starts empty in every test.
     */
    private final Events events = new Events();

    public static class Events {
        public final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(ConnectEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void on(BatteryEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void on(WearableEvent event) {
            posted.add(event);
        }

        /**
         * Counts every matching ConnectEvent ever posted, not the current state: a link that is
         * connected, lost and connected again gives 2 for STATE_CONNECTED.
         */
        int count(ConnectEvent.ConnectState state) {
            int n = 0;
            for (Object event : posted) {
                if (event instanceof ConnectEvent && ((ConnectEvent) event).getConnectState() == state) n++;
            }
            return n;
        }

        /**
         * Returns the payload of the first SYNC_COMMON_INFO event, or null if none came, in which
         * case a test reading a field of it fails with a NullPointerException.
         */
        CommonInfo deviceInfo() {
            for (Object event : posted) {
                if (event instanceof WearableEvent && ((WearableEvent) event).getSyncState() == WearableEvent.SyncState.SYNC_COMMON_INFO)
                    return (CommonInfo) ((WearableEvent) event).getData();
            }
            return null;
        }

        <T> T last(Class<T> type) {
            // Overwritten on each match, so the latest wins: after an 80% report and then 55%,
            // this gives the 55% event.
            T found = null;
            for (Object event : posted) if (type.isInstance(event)) found = type.cast(event);
            return found;
        }
    }

    @Before
    public void setUp() {
        AppHost.started();
        // The watch is only built here; each test decides whether it advertises to the scan screen
        // or is connected directly.
        watch = new StandInWatch("S11", ADDRESS, "lovewin-s33p", FEATURES, "107", 80);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    @Test
    public void twoWatchesShowUpAndATapOnOneBindsIt() {
        StandInWatch other = new StandInWatch("S11", "C0:11:22:33:44:66", "lovewin-s33p", FEATURES, "107", 80);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The watches advertise only after the screen has had this idle time, so their adverts
        // come once the screen has been set up.
        idle(1000);
        watch.advertise();
        other.advertise();
        idle(100);

        RecyclerView list = activity.findViewById(R.id.scan_rv);
        assertEquals(2, list.getChildCount());
        // The second row is used, and its address is read back from the row instead of assumed,
        // because the test does not fix which watch is listed second.
        View row = list.getChildAt(1);
        assertEquals("S11", ((TextView) row.findViewById(R.id.item_device_name)).getText().toString());
        String address = ((TextView) row.findViewById(R.id.item_device_address)).getText().toString();
        AppHost.tap(row);
        // Peeking leaves the started intent queued, so getNextStartedActivity below still returns
        // it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcMain.class.getName(), next.getComponent().getClassName());
        assertEquals(address, ((BluetoothDevice) next.getParcelableExtra("bluetooth_device")).getAddress());
        assertEquals("lovewin-s33p", LovewinApplication.getConfiguration().getDeviceType(app()));
        assertEquals("00000000000000000100000000000000", LovewinApplication.getConfiguration().getFunctionEnable(app()));
        assertEquals(11, LovewinApplication.getConfig().getDev_type());
    }

    @Test
    public void theHelperConnectsAndTheServiceKeepsTheLinkInTheForeground() {
        ServiceController<WatchS11Service> service = AppHost.connect(watch);

        assertTrue(watch.isConnected());
        assertTrue(LwBluetoothManager.getInstance().getWearableHelper().isConnected());
        // Exactly one connect event is expected, so a duplicate post on connect would fail here.
        assertEquals(1, events.count(ConnectEvent.ConnectState.STATE_CONNECTED));
        assertEquals(80, events.last(BatteryEvent.class).percent);
        CommonInfo info = events.deviceInfo();
        assertEquals("107", info.firmwareVersion);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(LovewinApplication.getConfiguration().getIsPaired(app()));
        assertEquals(ADDRESS, LovewinApplication.getConfiguration().getPairedAddress(app()));

        watch.setBattery(55);
        // Running the pending tasks lets the new battery value reach the subscriber before the
        // check.
        idle(0);
        assertEquals(55, events.last(BatteryEvent.class).percent);
    }

    @Test
    public void aLostLinkIsReconnected() {
        AppHost.connect(watch);
        watch.dropLink();
        idle(0);
        // The loss is reported once, right after the pending tasks run, before any reconnect has
        // happened.
        assertEquals(1, events.count(ConnectEvent.ConnectState.STATE_CONNECT_LOST));

        // The reconnect is expected within 5100 ms of idle time; the count of 2 includes the first
        // connection.
        idle(5100);
        assertTrue(watch.isConnected());
        assertEquals(2, events.count(ConnectEvent.ConnectState.STATE_CONNECTED));
    }

    @Test
    public void aDeviceInfoReplySplitOverSeveralNotificationsIsJoined() {
        // long enough for the shorter replies (the day's steps), not for the device info
        watch.maxMtu = 64;
        AppHost.connect(watch);
        // Both fields are checked because with the small MTU the device info arrives in several
        // pieces, and they only parse correctly once joined.
        CommonInfo info = events.deviceInfo();
        assertEquals("107", info.firmwareVersion);
        assertEquals("lovewin-s33p", info.chipType);
    }

    @Test
    public void aDeniedFineLocationIsAskedForAgainOnlyWhileTheSystemMayAsk() {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Fragment scan = activity.getSupportFragmentManager().getFragments().get(0);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // denied for good: the system answers at once, and the screen doesn't ask again
        scan.onRequestPermissionsResult(34, fine, denied);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // denied once: the user is asked for it again
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        scan.onRequestPermissionsResult(34, fine, denied);
        assertArrayEquals(fine, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withBluetoothOffTheScanSaysSo() {
        // The adapter is switched off before the screen is built, so the scan it starts on setup
        // finds Bluetooth off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Robolectric.buildActivity(ScanActivity.class).setup();
        idle(1000);
        assertEquals(app().getString(R.string.bluetooth_off), ShadowToast.getTextOfLatestToast());
    }
}
