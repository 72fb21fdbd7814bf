package com.prileren.android.tsport3.presentation.ota;

import static com.prileren.android.tsport3.AppHost.app;
import static com.prileren.android.tsport3.AppHost.idle;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prileren.android.standin.LocalServer;
import com.prileren.android.standin.StandInWatch;
import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.prileren.android.tsport3.newface.activity.AcClockDial;
import com.prileren.android.tsport3.newface.activity.AcMain;
import com.prileren.android.tsport3.presentation.AcSwitchDial;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.WatchSettingsActivity;
import com.prileren.android.tsport3.presentation.version.VersionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** Watch faces and firmware pushed to the stand-in watch through the OTA characteristic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FacesAndFirmwareTest {
    private StandInWatch watch;
    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        AppHost.started();
        watch = new StandInWatch("S11", "C0:11:22:33:44:55", "lovewin-s33p", 1 << 14, "107", 80);
        AppHost.connect(watch);
        waitFor(() -> watch.isConnected());
        server = new LocalServer();
        LovewinApplication.getConfiguration().setServerUrl(app(), "https://updates.example", server.url(""));
    }

    @After
    public void tearDown() {
        server.close();
        AppHost.reset();
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    private static String md5(byte[] content) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
    }

    /** The version file that the firmware check reads, naming an image on the local server. */
    private byte[] publish(String version, String md5) throws Exception {
        byte[] image = new byte[9000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 31);
        server.answer("/fw/image.bin", 200, image);
        server.answer("/firmware/s11_version.json", 200, "{\"version\":\"" + version + "\",\"fw\":{\"FW_FULL\":{\"url\":\""
                + server.url("/fw/image.bin") + "\",\"MD5\":\"" + (md5 == null ? md5(image) : md5) + "\"}}}");
        return image;
    }

    /** The version row of the watch settings checks the server; a newer version asks to update. */
    private Activity checkAndAccept(WatchSettingsActivity settings) {
        settings.findViewById(R.id.setting_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        return Robolectric.buildActivity(FirmwareUpdateActivity.class, started(settings, FirmwareUpdateActivity.class)).setup().get();
    }

    @Test
    public void aNewerFirmwareIsDownloadedSentPageByPageAndTheWatchReportsIt() throws Exception {
        publish("108", null);
        WatchSettingsActivity settings = Robolectric.buildActivity(WatchSettingsActivity.class).setup().get();
        Activity update = checkAndAccept(settings);
        waitFor(update::isFinishing);
        assertEquals("100%", ((TextView) update.findViewById(R.id.update_progress_text)).getText().toString());
        assertEquals("108", watch.firmware());
        assertTrue(watch.got("RFFWS,\u0002"));
    }

    @Test
    public void theVersionScreensUpdateButtonFromTheMineTabOffersANewerFirmware() throws Exception {
        publish("108", null);
        AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation)).selectTab(2);
        idle(100);
        AppHost.tap(main.findViewById(R.id.mine_version));
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, started(main, VersionActivity.class)).setup().get();
        AppHost.tap(version.findViewById(R.id.update_button));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && app().getString(R.string.upgrade_new_version)
                .equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent update = started(version, FirmwareUpdateActivity.class);
        assertEquals("108", update.getStringExtra("version"));
        assertEquals(server.url("/fw/image.bin"), update.getStringExtra("downloadUrl"));
        assertTrue(version.isFinishing());
    }

    @Test
    public void aCheckThatFindsNoNewerVersionSaysSo() throws Exception {
        publish("107", null);
        WatchSettingsActivity settings = Robolectric.buildActivity(WatchSettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_version).performClick();
        waitFor(() -> app().getString(R.string.update_no_firmware).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, started(settings, FirmwareUpdateActivity.class));
    }

    @Test
    public void aDownloadWithTheWrongMd5FailsTheUpdate() throws Exception {
        publish("108", "00000000000000000000000000000000");
        WatchSettingsActivity settings = Robolectric.buildActivity(WatchSettingsActivity.class).setup().get();
        Activity update = checkAndAccept(settings);
        waitFor(update::isFinishing);
        assertFalse(watch.got("RFFWS,"));
        assertEquals("107", watch.firmware());
    }

    @Test
    public void theBuiltInFacesOfTheWatchsScreenAreListedAndOneIsPushed() throws Exception {
        AcClockDial faces = Robolectric.buildActivity(AcClockDial.class).setup().get();
        RecyclerView list = faces.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        waitFor(() -> preview(list, 0) != null && preview(list, 1) != null);
        AppHost.tap(list.findViewHolderForAdapterPosition(1).itemView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && watch.face != null);
        assertEquals("02", watch.face);
        try (InputStream face = app().getAssets().open("iccs/240x240_r/02/clockface.icc")) {
            byte[] shipped = new byte[face.available()];
            assertEquals(shipped.length, face.read(shipped));
            assertArrayEquals(shipped, watch.faceBytes);
        }
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.tap(faces.findViewById(R.id.left_image));
        assertTrue(faces.isFinishing());
    }

    private static Drawable preview(RecyclerView list, int position) {
        idle(50);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((ImageView) row.itemView.findViewById(R.id.img_dial)).getDrawable();
    }

    @Test
    public void aCustomFaceIsBuiltFromAPhotoPushedAndTheFaceListShowsTheResult() {
        AcClockDial faces = Robolectric.buildActivity(AcClockDial.class).setup().get();
        AppHost.tap(faces.findViewById(R.id.img_custom));
        AcSwitchDial custom = Robolectric.buildActivity(AcSwitchDial.class, started(faces, AcSwitchDial.class)).setup().get();
        custom.findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(custom).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(20, 120, 60));
        shadowOf(custom).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle(0);
        custom.findViewById(R.id.save_button).performClick();
        assertTrue(custom.isFinishing());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("custom", watch.face);
        assertTrue(watch.faceBytes.length > 240 * 240 * 2);
        assertEquals(app().getString(R.string.dial_push_success),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
