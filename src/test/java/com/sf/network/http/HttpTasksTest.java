/*
 * Starts a LocalServer with three canned answers and drives HttpTaskManager as a caller does: init
 * picks an engine, a Builder describes the request, and run blocks until the listener has fired.
 * The server's recorded requests and per-path counts show what actually went out, which is how the
 * cache test proves that the second GET never reached the server.
 */
package com.sf.network.http;

import static com.prileren.android.tsport3.AppHost.app;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertEquals;

import com.prileren.android.standin.LocalServer;
import com.prileren.android.tsport3.AppHost;
import com.sf.network.http.engine.HttpNet;
import com.sf.network.http.utils.CommonConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Requests through the HTTP task library, as a caller runs them, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.started();
        server = new LocalServer().answer("/hello", 200, "{\"hi\":1}").answer("/echo", 200, "ok").answer("/broken", 500, "no");
    }

    @After
    public void tearDown() {
        server.close();
        // The cache switch is a static field, so it is turned off again here to keep it from
        // carrying into later tests.
        CommonConfig.CacheConfig.enable = false;
        AppHost.reset();
    }

    /** Runs the task and returns "ok:" and the body, or "failed:" and the code. */
    private static String run(HttpRequestTask.Builder builder, long cacheTtl) {
        // A one-element array lets the anonymous listener store its result, and waitFor polls
        // until either callback has written it.
        String[] result = new String[1];
        HttpRequestTask task = builder.builderContext(app()).builderListener(new HttpRequestListener() {
            @Override
            public boolean onSuccess(int requestId, String resultStr) {
                result[0] = "ok:" + resultStr;
                return true;
            }

            @Override
            public void onFailed(int requestId, int failCode, String message) {
                result[0] = "failed:" + failCode;
            }
        }).build();
        // The TTL is set on the built task before it is handed to the manager, so the manager sees
        // it when it runs the request.
        task.setCacheTtl(cacheTtl);
        HttpTaskManager.getInstance().startHttpTask(task);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void bothEnginesGetAndPost() {
        // The manager is initialised again for each engine, and the same three requests must
        // behave alike on both.
        for (int engine : new int[]{HttpTaskManager.ENGINE_OKHTTP_2, HttpTaskManager.ENGINE_OKHTTP_3}) {
            HttpTaskManager.getInstance().init(app(), false, engine, false);
            assertEquals("ok:{\"hi\":1}", run(new HttpRequestTask.Builder().builderUrl(server.url("/hello")), 0));
            assertEquals("ok:ok", run(new HttpRequestTask.Builder().builderUrl(server.url("/echo"))
                    .builderMethod(HttpNet.HttpMethod.METHOD_POST).builderContent("a=1".getBytes(StandardCharsets.UTF_8)), 0));
            // The last recorded request is the POST just made; element 0 holds its method and
            // element 2 its body.
            String[] posted = server.requests.get(server.requests.size() - 1);
            assertEquals("POST", posted[0]);
            assertEquals("a=1", posted[2]);
            // a POST without content goes out with an empty body
            assertEquals("ok:ok", run(new HttpRequestTask.Builder().builderUrl(server.url("/echo"))
                    .builderMethod(HttpNet.HttpMethod.METHOD_POST), 0));
        }
    }

    @Test
    public void aCachedGetIsServedFromTheCache() {
        CommonConfig.CacheConfig.enable = true;
        HttpTaskManager.getInstance().init(app(), false, HttpTaskManager.ENGINE_OKHTTP_3, false);
        String url = server.url("/hello");
        assertEquals("ok:{\"hi\":1}", run(new HttpRequestTask.Builder().builderUrl(url).builderMethod(HttpNet.HttpMethod.METHOD_GET), 60000));
        assertEquals("ok:{\"hi\":1}", run(new HttpRequestTask.Builder().builderUrl(url).builderMethod(HttpNet.HttpMethod.METHOD_GET), 60000));
        // Two successful answers but one server hit: the second GET within the TTL was answered
        // from the cache.
        assertEquals(1, server.count("/hello"));
    }

    @Test
    public void anErrorStatusReachesTheErrorCallback() {
        HttpTaskManager.getInstance().init(app(), false, HttpTaskManager.ENGINE_OKHTTP_3, false);
        // The server's 500 status arrives as the failure code in onFailed, not as a successful
        // body.
        assertEquals("failed:500", run(new HttpRequestTask.Builder().builderUrl(server.url("/broken")), 0));
    }
}
