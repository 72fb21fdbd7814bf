package com.prileren.android.tsport3.presentation.notification;

import static com.prileren.android.tsport3.AppHost.app;
import static com.prileren.android.tsport3.AppHost.idle;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.standin.LocalServer;
import com.prileren.android.standin.PhoneRingtone;
import com.prileren.android.standin.StandInWatch;
import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.newface.activity.AcMain;
import com.prileren.android.tsport3.newface.camera.CameraVideoActivity;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.MusicControlActivity;
import com.prileren.android.tsport3.presentation.NotificationSettings.NotificationSettingsActivity;
import com.prileren.android.tsport3.presentation.NotificationSettings.PersonalItemFragment;
import com.prileren.android.tsport3.presentation.NotificationSettings.SystemItemFragment;
import com.prileren.android.tsport3.presentation.devicesettings.DeviceSettingsActivity;
import com.prileren.android.tsport3.s11.WatchS11Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** What the phone tells the watch, and what the watch's requests do on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhoneFeaturesTest {
    private StandInWatch watch;
    private ServiceController<WatchS11Service> service;

    @Before
    public void setUp() {
        AppHost.started();
        watch = new StandInWatch("S11", "C0:11:22:33:44:55", "lovewin-s33p", 1 << 14, "107", 80);
        service = AppHost.connect(watch);
        waitFor(() -> watch.isConnected());
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /** The phone's contacts and SMS inbox, as their providers answer. */
    public static class PhoneData extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith("content://sms/inbox")) {
                MatrixCursor inbox = new MatrixCursor(new String[]{"_id", "address", "body", "date"});
                inbox.addRow(new Object[]{"7", "+351912000111", "See you at six", System.currentTimeMillis()});
                return inbox;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{"display_name"});
            if (uri.getLastPathSegment().equals("+351912000111")) contact.addRow(new Object[]{"Rita"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static StatusBarNotification posted(String packageName, String title, String text) {
        Notification notification = new Notification.Builder(app(), "chat").setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private boolean watchShows(String text) {
        for (StandInWatch.Frame frame : watch.received) {
            String sent = new String(frame.data, StandardCharsets.UTF_8);
            if (sent.startsWith("NOTIFICATION,") && sent.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void aNotificationOfAnAllowedAppReachesTheWatchAndOneOfAnotherAppDoesNot() {
        install("com.whatsapp", "WhatsApp");
        install("com.example.game", "Game");
        NotificationCollectorService collector = Robolectric.buildService(NotificationCollectorService.class).create().get();
        collector.onNotificationPosted(posted("com.whatsapp", "Ana", "Lunch at one?"));
        collector.onNotificationPosted(posted("com.example.game", "Game", "Your crops are ready"));
        idle(100);
        assertTrue(watchShows("Lunch at one?"));
        assertFalse(watchShows("Your crops are ready"));
    }

    @Test
    public void anAppChosenOnTheNotificationSettingsIsKeptAndForwarded() {
        install("com.example.game", "Game");
        install("com.whatsapp", "WhatsApp");
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        SystemItemFragment others = null;
        PersonalItemFragment chosen = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof SystemItemFragment) others = (SystemItemFragment) page;
            if (page instanceof PersonalItemFragment) chosen = (PersonalItemFragment) page;
        }
        RecyclerView apps = others.getView().findViewById(R.id.notification_settings_rv);
        RecyclerView messaging = chosen.getView().findViewById(R.id.notification_settings_rv);
        waitFor(() -> apps.getAdapter() != null && messaging.getAdapter() != null);
        // The messaging apps of the default list have their own page.
        assertEquals(1, messaging.getAdapter().getItemCount());
        AppHost.tap(((TabLayout) screen.findViewById(R.id.history_tab)).getTabAt(1).view);
        idle(1000);
        // The pager settles on a drawn frame (computeScroll); Robolectric draws none by itself.
        screen.findViewById(R.id.history_viewpager).computeScroll();
        for (int i = 0; i < apps.getChildCount(); i++) {
            View row = apps.getChildAt(i);
            if (((TextView) row.findViewById(R.id.package_text)).getText().toString().equals("Game")) {
                AppHost.tap(row.findViewById(R.id.package_switch));
            }
        }
        // As after a restart: the list is read back from where it was saved.
        ReflectionHelpers.setStaticField(AllowNotifyApplicationList.class, "INSTANCE", null);
        NotificationCollectorService collector = Robolectric.buildService(NotificationCollectorService.class).create().get();
        collector.onNotificationPosted(posted("com.example.game", "Game", "Your crops are ready"));
        idle(100);
        assertTrue(watchShows("Your crops are ready"));
    }

    @Test
    public void anIncomingCallReachesTheWatchWithTheContactsNameAndTheWatchRejectsIt() {
        Robolectric.buildContentProvider(PhoneData.class).create("com.android.contacts");
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "+351912000111");
        idle(100);
        assertTrue(watch.got("INCOMINGCALL\u0000Rita"));
        watch.request("INCOMINGCALL", (byte) 0);
        idle(100);
        // The framework's ITelephony.endCall is reached (SDK 35's has none, so the call rings on).
        assertTrue(ShadowLog.getLogsForTag("WatchS11Service").stream().anyMatch(log -> log.msg.equals("End call.")));

        // once the service is gone, none of its call listeners stays
        service.destroy();
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)),
                "getListenersForFlags", ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertFalse(listeners.iterator().hasNext());
    }

    @Test
    public void anSmsReachesTheWatch() {
        Robolectric.buildContentProvider(PhoneData.class).create("sms");
        app().sendBroadcast(new Intent(SmsReceiver.SMS_RECEIVED));
        idle(100);
        assertTrue(watchShows("+351912000111: See you at six"));
    }

    @Test
    public void aRingerChangeReachesTheWatch() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        app().sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle(100);
        assertTrue(watch.got("SETMUTE,1"));
    }

    @Test
    public void thePhoneAlertSwitchesSetTheRinger() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        DeviceSettingsActivity screen = Robolectric.buildActivity(DeviceSettingsActivity.class).setup().get();
        PreferenceFragment page = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.settings_content);
        SwitchPreference vibration = (SwitchPreference) page.findPreference("vibration_preference");
        vibration.getOnPreferenceChangeListener().onPreferenceChange(vibration, true);
        SwitchPreference ringtone = (SwitchPreference) page.findPreference("ringtone_preference");
        ringtone.getOnPreferenceChangeListener().onPreferenceChange(ringtone, false);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(vibration.isChecked() && !ringtone.isChecked());
    }

    @Test
    public void theWatchsNextKeyReachesThePhonesMedia() {
        watch.request("MUSICCONTROL", (byte) 5);
        idle(100);
        Intent started = shadowOf(app()).getNextStartedActivity();
        Robolectric.buildActivity(MusicControlActivity.class, started).setup();
        idle(500);
        boolean next = false;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            KeyEvent key = sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction()) && key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) next = true;
        }
        assertTrue(next);
    }

    @Test
    public void theCameraOpensOnTheWatchsRequestAndTakesAPhoto() {
        watch.request("CAMERAOPEN");
        idle(100);
        Intent started = shadowOf(app()).getNextStartedActivity();
        Activity camera = Robolectric.buildActivity(CameraVideoActivity.class, started).setup().get();
        watch.request("CAMERACAPTURE");
        idle(100);
        File[] photos = camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        watch.request("CAMERACLOSE");
        idle(100);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aWorkoutOnTheWatchGetsThePhonesGpsFixes() {
        watch.request("GPSSTART");
        idle(100);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.15);
        fix.setLongitude(-8.61);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(100);
        assertTrue(watch.got("GPSDATA"));
    }

    @Test
    @Config(shadows = PhoneRingtone.class)
    public void theWatchsFindPhoneRequestRingsThePhone() {
        watch.request("FINDPHONE,1");
        idle(100);
        Ringtone ring = ReflectionHelpers.getField(service.get(), "mRingtoneAlarm");
        assertTrue(ring.isPlaying());
    }

    /** A phone with no usable default ringtone: none is kept, and the system gives none. */
    @Implements(RingtoneManager.class)
    public static class NoRingtone {
        @Implementation
        protected static void setActualDefaultRingtoneUri(Context context, int type, Uri uri) {
        }

        @Implementation
        protected static Ringtone getRingtone(Context context, Uri uri) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoRingtone.class)
    public void withoutAPlayableRingtoneTheFindPhoneRequestLeavesTheServiceRunning() {
        watch.request("FINDPHONE,1");
        idle(100);
        watch.request("FINDPHONE,0");
        idle(100);
        assertTrue(watch.isConnected());
    }

    private int ends() {
        int n = 0;
        for (StandInWatch.Frame frame : watch.received) if (frame.text().equals("SYNC,END")) n++;
        return n;
    }

    @Test
    public void afterASyncTheWeatherOfThePhonesPlaceIsFetchedAndPushed() throws IOException {
        try (LocalServer server = new LocalServer()) {
            server.answer("/maps/api/geocode/json", 200,
                    "{\"results\":[{\"address_components\":[{\"long_name\":\"Porto\",\"types\":[\"locality\",\"political\"]}]}]}");
            server.answer("/data/2.5/forecast", 200, "{\"list\":["
                    + "{\"dt_txt\":\"2026-12-13 09:00:00\",\"main\":{\"temp\":12.0,\"temp_min\":11.0,\"temp_max\":13.0,\"pressure\":1016,\"humidity\":80},\"weather\":[{\"id\":500,\"main\":\"Rain\"}]},"
                    + "{\"dt_txt\":\"2026-12-13 15:00:00\",\"main\":{\"temp\":16.0,\"temp_min\":15.0,\"temp_max\":17.0,\"pressure\":1015,\"humidity\":70},\"weather\":[{\"id\":500,\"main\":\"Rain\"}]}]}");
            LovewinConfiguration configuration = LovewinApplication.getConfiguration();
            configuration.setServerUrl(app(), "https://maps.google.com", server.url(""));
            configuration.setServerUrl(app(), "http://api.openweathermap.org", server.url(""));
            configuration.setGoogleMap(app(), true);
            LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

            configuration.setIsSelected(app(), true);
            int syncs = ends();
            // The main screen syncs when it opens.
            Robolectric.buildActivity(AcMain.class).setup();
            idle(300);
            waitFor(() -> ends() > syncs);
            idle(100);
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(41.15);
            here.setLongitude(-8.61);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
            waitFor(() -> watch.setting(10).length > 1);
            assertEquals("Porto,2026-12-13,14.0,11.0,17.0,1016.0,80,500,Rain|", new String(watch.setting(10), StandardCharsets.UTF_8));
        }
    }
}
