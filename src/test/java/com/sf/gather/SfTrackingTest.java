package com.sf.gather;

import static com.prileren.android.tsport3.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prileren.android.standin.LocalServer;
import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.presentation.LovewinApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** With an SF device paired, the app's start turns on the event tracking, which reports to its collector. */
@RunWith(RobolectricTestRunner.class)
public class SfTrackingTest {
    private LocalServer collector;

    @Before
    public void setUp() throws Exception {
        AppHost.started();
        collector = new LocalServer();
        LovewinApplication.getConfiguration().setDeviceType(app(), "sf-watch");
        // Requests meant for the collector's host go to the local server instead.
        LovewinApplication.getConfiguration().setServerUrl(app(), "https://inc-ubas-web.sf-express.com", collector.url(""));
    }

    @After
    public void tearDown() {
        collector.close();
        AppHost.reset();
    }

    /** Lets the library's timers run: its threads' delays follow the clock the main looper moves. */
    private static void waitWhileTimePasses(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds: 300 s of looper time. The sleep gives the library's own threads a
        // turn to run.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next start of the app, with the SF device stored as the paired one. */
    private static SfGather startWithSfDevice() {
        ((LovewinApplication) app()).onCreate();
        // The device type stored in setUp makes onCreate pick the SF config and create sfGather.
        assertEquals(LovewinApplication.DEV_TYPE_SF, LovewinApplication.getConfig().getDev_type());
        assertNotNull(LovewinApplication.sfGather);
        return LovewinApplication.sfGather;
    }

    private static void track(SfGather gather) {
        for (int i = 0; i < 5; i++) {
            gather.trackEvent("sync", "home_refresh", "AcMain", Collections.singletonMap("n", String.valueOf(i)));
        }
    }

    @Test
    public void trackedEventsAreUploadedInABatch() throws Exception {
        collector.answer("/json_data", 200, "{}");
        track(startWithSfDevice());
        waitWhileTimePasses(() -> collector.count("/json_data") > 0);
        // Index 2 of a recorded request is its body.
        String batch = collector.requests.get(0)[2];
        assertTrue(batch, batch.contains("\"batch\"") && batch.contains("home_refresh"));
    }

    @Test
    public void aFailedUploadKeepsTheEventsForTheNextTry() throws Exception {
        collector.answer("/json_data", 500, "busy");
        SfGather gather = startWithSfDevice();
        track(gather);
        waitWhileTimePasses(() -> collector.count("/json_data") > 0);
        // the worker has had the reply; the batch is still stored
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The table still has the events after the 500 reply.
        assertNotNull(gather.getDao().getDbHelper().query("intelligent_bracelet"));
        // the collector is back: a later upload sends the kept events
        collector.answer("/json_data", 200, "{}");
        // Counts the failed tries first, so the wait is for a new request and not an old one.
        int tries = collector.count("/json_data");
        waitWhileTimePasses(() -> collector.count("/json_data") > tries);
        String batch = collector.requests.get(collector.requests.size() - 1)[2];
        assertTrue(batch, batch.contains("home_refresh"));
    }
}
