package com.prileren.android.tsport3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.bluetooth.common.profile.LwBleState;

import com.prileren.android.standin.StandInWatch;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.data.repository.datasource.local.DBManager;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.newface.activity.AcMain;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.bluetoothmanager.ScanFactory;
import com.prileren.android.tsport3.presentation.bluetoothmanager.WatchS11WearableHelper;
import com.prileren.android.tsport3.presentation.notification.AllowNotifyApplicationList;
import com.prileren.android.tsport3.s11.WatchS11Service;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the phone does for the app under Robolectric: permissions granted, Bluetooth and location
 * on, the started watch service created and bound; and the process singletons reset between tests.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the application's delayed start (the database) run, with Bluetooth and location on. */
    public static void started() {
        // All tests share one JVM: a stray exception on a thread a past test left running is
        // printed, not handed to the crash reporter the app installs (which ends the process).
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        // Granted up front, so no screen stops at a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        // Bluetooth on, Bluetooth LE declared and the GPS provider on, as the app's checks before
        // a scan expect.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A phone reports an idle line with an empty number, not a missing one.
        // (Robolectric's shadow keeps null for it.)
        ReflectionHelpers.setField(shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)), "incomingPhoneNumber", "");
        // and has a ringtone.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        // A 30 s ringtone with no preparation delay, so a MediaPlayer given the default ringtone
        // has something to play.
        RingtoneManager.setActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_RINGTONE, ringtone);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), ringtone), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // ButterKnife lets one click through until its main-thread handler runs again; a click of a
        // past test whose handler message was dropped with that test's looper would block the rest.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The database start is delayed; a set DBManager context marks it done, and tests that
        // touch the DAOs must not run before it.
        idle(300);
        waitFor(() -> staticField(DBManager.class, "mContext") != null);
    }

    /**
     * Advances the main looper's clock, running every message due within that time.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger's tap at the middle of the view where it is laid out, through its window. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view with no size was never measured, and a tap on it would reach nothing.
        assertTrue(view + " is not laid out", view.getWidth() > 0 && view.getHeight() > 0);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        // The point is in window coordinates; one past the root view's size would reach no view.
        assertTrue(view + " is outside the window", x < window.getWidth() && y < window.getHeight());
        // Down and up at the same point 50 ms apart are read as a click, not a move or a long
        // press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click handler is posted by the up event and runs only when the looper runs.
        idle(0);
    }

    /** Runs the main looper until the condition holds (other threads may be working), or fails. */
    public static void waitFor(BooleanSupplier condition) {
        // Wall clock, not the looper's clock: the condition may wait on background threads that
        // the looper's time does not drive.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs what is due now without moving the clock; the yield lets the other threads go
            // on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Creates the watch service as the system does for a bind, so the helper's bind reaches it. */
    public static ServiceController<WatchS11Service> watchService() {
        // Only created; the start command comes later in startService, with the app's own intent.
        ServiceController<WatchS11Service> controller = Robolectric.buildService(WatchS11Service.class).create();
        // Registers this instance's binder, so the app's bindService reaches this service and not
        // a new one.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), WatchS11Service.class),
                controller.get().onBind(new Intent()));
        return controller;
    }

    /** Starts the service with the intent the app started it with. */
    public static void startService(ServiceController<WatchS11Service> controller) {
        // Started services are queued; the ones before the watch service are consumed and dropped.
        Intent started = shadowOf(app()).getNextStartedService();
        // Other services the app starts (the map library's location service) are left alone.
        while (started != null && !WatchS11Service.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app()).getNextStartedService();
        }
        // Flags 0 and start id 1, as for a first start.
        controller.withIntent(started).startCommand(0, 1);
    }

    /**
     * The stand-in watch paired as the scan screen leaves it, and AcMain opened as the scan
     * screen opens it; its first refresh connects the watch.
     */
    public static AcMain openMain(StandInWatch watch) {
        // The paired state the scan screen leaves behind, read by AcMain on its first refresh.
        LovewinConfiguration configuration = LovewinApplication.getConfiguration();
        configuration.setIsSelected(app(), true);
        configuration.setIsPaired(app(), true);
        configuration.setPairedAddress(app(), watch.device.getAddress());
        // Created before AcMain, so its bind at startup reaches this instance.
        ServiceController<WatchS11Service> service = watchService();
        Intent intent = new Intent(app(), AcMain.class).putExtra("bluetooth_device", watch.device);
        AcMain main = Robolectric.buildActivity(AcMain.class, intent).setup().get();
        idle(300);
        // The watch advertises only after the screen has had 300 ms to start, and the service gets
        // its start intent after that.
        watch.advertise();
        startService(service);
        idle(100);
        return main;
    }

    /** Binds the stand-in watch as the app does after a scan, and lets the link come up. */
    public static ServiceController<WatchS11Service> connect(StandInWatch watch) {
        ServiceController<WatchS11Service> service = watchService();
        // The helper is initialised with the application before it connects, as after a scan.
        IWearable helper = LwBluetoothManager.getInstance().getWearableHelper();
        helper.init(app());
        helper.connect(watch.device);
        watch.advertise();
        startService(service);
        idle(100);
        return service;
    }

    /** Runs a use case as the screens do and waits for it: its response, or null on onError. */
    public static <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> P run(UseCase<Q, P> useCase, Q values) {
        // An array, so the anonymous callback can write the result.
        Object[] result = new Object[1];
        UseCaseHandler.getInstance().execute(useCase, values, new UseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(P response) {
                result[0] = response;
            }

            @Override
            public void onError() {
                // A marker string tells onError from a response; the wait below needs a non-null
                // value either way.
                result[0] = "error";
            }
        });
        waitFor(() -> result[0] != null);
        @SuppressWarnings("unchecked") P response = result[0] instanceof String ? null : (P) result[0];
        return response;
    }

    /**
     * Clears the singletons the app keeps in statics, so the next test builds them anew against
     * its own application.
     */
    public static void reset() {
        LwBleState.mIsSyncing = false;
        AcMain.userInfo = null;
        setStatic(ScanFactory.class, "sInstance", null);
        setStatic(LwBluetoothManager.class, "sInstance", null);
        setStatic(WatchS11WearableHelper.class, "mService", null);
        // Dropping the default bus also drops subscribers that past tests' activities and services
        // left registered.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(AllowNotifyApplicationList.class, "INSTANCE", null);
        // started() waits for mContext to be set again, so it has to be null here.
        for (String name : new String[]{"mDaoSession", "mDaoMaster", "mContext"}) setStatic(DBManager.class, name, null);
        // The repositories hold the DAOs of the test's database.
        StepsRepository.destroyInstance();
        SleepRepository.destroyInstance();
        HeartrateRepository.destroyInstance();
        SportRepository.destroyInstance();
        SportDetailRepository.destroyInstance();
        UserRepository.destroyInstance();
        DevicesRepository.destroyInstance();
    }

    /**
     * A renamed or missing field fails the test rather than being skipped.
     */
    private static Object staticField(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A renamed or missing field fails the test rather than being skipped.
     */
    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
