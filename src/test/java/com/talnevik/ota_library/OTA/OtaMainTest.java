/*
 * Drives OTA_Main as a host app would: library services bound in advance, listeners registered
 * after newProcedure, then connect, importFile and StartUpdate. Listener callbacks write into the
 * test's fields, with scanned devices going to found, error codes to errors, and progress and the
 * final result to the remaining fields, and the tests read these once waitFor or the synchronous
 * calls return. The OtaDevice answers the scan and the transfer and keeps the payload it received
 * for comparison.
 */
package com.talnevik.ota_library.OTA;

import static com.prileren.android.tsport3.AppHost.app;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;

import com.prileren.android.standin.OtaDevice;
import com.prileren.android.tsport3.AppHost;
import com.talnevik.ota_library.Ble.BleScanCallback;
import com.talnevik.ota_library.Ble.BleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bundled OTA library as a caller runs it: scan, pick the device, import the image, update. */
@RunWith(RobolectricTestRunner.class)
public class OtaMainTest {
    private OtaDevice device;
    private OTA_Main ota;
    private final List<BluetoothDevice> found = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private double progress;
    private double progressMax;
    /**
     * Stays null until onProcedureFinished runs, so waitFor can tell "not finished yet" from a
     * finished failure.
     */
    private Boolean finished;

    @Before
    public void setUp() {
        AppHost.started();
        // The system binds the library's services for the caller.
        bind(BleScanCallback.class);
        bind(BleService.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        device = new OtaDevice("OTA-1", "C0:22:33:44:55:66");
        // The procedure is reset before any listener is set, so the listeners attach to the fresh
        // procedure.
        ota = new OTA_Main(host);
        ota.newProcedure();
        ota.setOTAMainScanListener((scanned, rssi, record, action) -> found.add(scanned));
        ota.setErrorReportListener((error, message) -> errors.add(error));
        ota.setTransferringDirectionListener(direction -> { });
        ota.setServiceConnectionListener(new ServiceConnectionListener() {
            @Override
            public void onServiceConnected() {
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
        ota.setOTAMainProcedureListener(new ProcedureListener() {
            @Override
            public void onProcedureEnd() {
            }

            @Override
            public void onProcedureFinished(boolean success) {
                finished = success;
            }

            @Override
            public void onProgressInit(int max) {
                progressMax = max;
            }

            @Override
            public void onProgressUpdate(double current, double max) {
                progress = current;
            }

            @Override
            public void onOTAModeChoosing() {
            }

            @Override
            public void onAutoUpdateCheck(int flow, int autoUpdateFlow, boolean started, BluetoothGattService service) {
            }
        });
        // Gives the service bindings time to complete before a test starts scanning.
        AppHost.idle(100);
    }

    @After
    public void tearDown() {
        // Releases the library's bindings before the app host is reset.
        ota.onDestroy();
        AppHost.reset();
    }

    /**
     * Creates the service and registers its binder with Robolectric's application shadow, so a
     * later bindService for that class connects to this instance.
     */
    private static void bind(Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), type),
                new ComponentName(app(), type), service.onBind(new Intent()));
    }

    /** Scans, picks the stand-in device and connects to it, as a caller's device list would. */
    private void connect() {
        // The device advertises while the scan is running, so its result reaches the scan listener
        // before stopScan.
        ota.startScan();
        device.advertise();
        ota.stopScan();
        assertEquals(device.device, found.get(0));
        ota.setDeviceInformation(found.get(0).getName(), found.get(0).getAddress());
        ota.bindBleService();
        // Binding leads to a connection and flow detection, which finishes asynchronously; the
        // test waits until the 3-byte flow is chosen.
        waitFor(() -> ota.getCurrentFLow() == OTA_Main.FLOW_3BYTE);
    }

    /** A 3-byte mode image: a 4-byte head with the payload's length, then the payload. */
    private static File image(byte[] payload) throws IOException {
        // The file name is fixed, so each call overwrites the previous image.
        File image = new File(app().getCacheDir(), "os_watch_v2.bin");
        byte[] content = new byte[4 + payload.length];
        // Only one length byte is written, and a byte keeps only the low 8 bits, so payloads must
        // be shorter than 256 bytes; the 64 and 16 used here fit.
        content[2] = (byte) payload.length;
        System.arraycopy(payload, 0, content, 4, payload.length);
        Files.write(image.toPath(), content);
        return image;
    }

    @Test
    public void anImageIsSentToTheDeviceWithProgressToTheEnd() throws IOException {
        connect();
        byte[] payload = new byte[64];
        // Each position gets a different value (1, 8, 15 ...), so a dropped, repeated or reordered
        // chunk changes the bytes the device received.
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) (i * 7 + 1);

        ota.importFile(image(payload), 1);
        ota.StartUpdate();
        waitFor(() -> finished != null);
        assertTrue(finished);
        // Progress ends exactly at the maximum announced in onProgressInit, with zero tolerance.
        assertEquals(progressMax, progress, 0);
        assertArrayEquals(payload, device.image());
        assertEquals(1, ota.getUpdateStatus());
    }

    @Test
    public void aFileThatIsNotAnImageIsRefusedAndAnImageAfterItTaken() throws IOException {
        connect();
        File notes = new File(app().getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "not firmware".getBytes());
        ota.importFile(notes, 1);
        // Exactly one error is reported for the text file, and it is DEVICE_FILE_INCORRECT.
        assertEquals(Arrays.asList(OTA_Main.DEVICE_FILE_INCORRECT), errors);
        assertEquals(OTA_Main.FILE_ERROR_FILE_INCORRECT, ota.getFileCheckResult());
        // an image chosen next is taken
        ota.importFile(image(new byte[16]), 1);
        assertEquals(OTA_Main.FILE_ERROR_FILE_IS_VALID, ota.getFileCheckResult());
    }
}
