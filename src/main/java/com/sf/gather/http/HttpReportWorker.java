/*
 * Uploads stored events one at a time over HTTP with OkHttp, scheduling itself on the ReportWorker
 * handler thread. Each tick checks the allowed hours and the network, takes one event from
 * DBHelper and posts it. On a delivered response it deletes the event and tells the listener how
 * the upload went. Every failed or empty tick raises failCount, and judgeTime turns that count
 * into an exponential extra delay. Once that delay hits the cap the self-rescheduling loop stops,
 * until a connectivity broadcast or tryStartReport restarts it.
 */
package com.sf.gather.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sf.gather.EventMaker;
import com.sf.gather.db.DBHelper;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.QueryModel;
import com.sf.gather.model.json.JsonEventMaker;
import com.sf.gather.model.prob.ProbEventMaker;
import com.sf.gather.utils.NetworkUtils;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @Description: 以http的形式上报数据
 */
public class HttpReportWorker extends ReportWorker {

    private static final String TAG = "HttpReportWorker";
    private static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");

    private String url;
    private OkHttpClient httpClient;
    /**
     * Counts consecutive failed or empty ticks; a delivered upload resets it to 0, and judgeTime
     * caps it at 24.
     */
    private int failCount;
    /**
     * Only its type matters here: it decides whether bodies are sent as text or decoded to bytes.
     */
    private EventMaker eventMaker;

    public HttpReportWorker(Context context, String appId, DBHelper dbHelper, boolean reportAble,
                            Strategy strategy, String url, EventMaker eventMaker) {
        super(context.getApplicationContext(), appId, dbHelper, reportAble);
        this.url = url;
        this.eventMaker = eventMaker;
        buildHttp(strategy);
        // The receiver runs on each connectivity broadcast and clears every pending tick first. If
        // the network is up, it sets a non-zero back-off so that tryStartReport reschedules even
        // when the loop is already started.
        NetworkUtils.registe(context.getApplicationContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                threadHandler.removeCallbacksAndMessages(null);
                if (NetworkUtils.isNetworkAvailable(arg0)) {
                    // Any value above zero makes tryStartReport take its reschedule branch; the
                    // next tick's judgeTime then recomputes the back-off.
                    reportIntervalUp = 1l;
                    tryStartReport();
                }
            }
        });
    }

    private void buildHttp(Strategy strategy) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Strategy timeouts are read as seconds, so the default 60 means one minute each.
        builder.connectTimeout(strategy.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(strategy.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(strategy.writeTimeout, TimeUnit.SECONDS);
        // Application interceptor that repeats non-2xx responses before doReportHttp sees them.
        builder.addInterceptor(new RetryInterceptor(strategy.retryCount, strategy.retrySleepTime));
        isHttpsSafe(builder, strategy.isHttpsSafe);
        httpClient = builder.build();
    }

    private void isHttpsSafe(OkHttpClient.Builder builder, boolean isHttpsSafe) {
        // When the flag is false, the client gets a TLS socket factory built on the platform's
        // default X509 trust manager; when it is true, the builder keeps OkHttp's own defaults.
        if (!isHttpsSafe) {
            SSLContext sslContext;
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                X509TrustManager trustManager = null;
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
                // Without an X509 trust manager the builder is left unchanged.
                if (trustManager == null) {
                    return;
                }
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            } catch (Exception e) {
                // A setup failure is only logged, and the builder keeps its earlier settings.
                DebugLoger.e(TAG, "isHttpsSafe", e);
            }
        }
    }

    @Override
    public void tryStartReport() {
        // On the first call, one tick is scheduled after reportInterval; isStart records whether
        // the message was queued, so a failed enqueue is tried again on the next call.
        if (!isStart) {
            threadHandler.removeMessages(ReportWorker.WHAT_REPORT);
            isStart = threadHandler.sendEmptyMessageDelayed(ReportWorker.WHAT_REPORT, reportInterval);
        } else if (NetworkUtils.isNetworkAvailable(context) && reportIntervalUp > 0) {
            threadHandler.removeMessages(ReportWorker.WHAT_REPORT);
            threadHandler.sendEmptyMessageDelayed(ReportWorker.WHAT_REPORT, reportInterval);
        }
    }

    @Override
    public void doReportInner() {
        // Being outside the allowed hours or offline counts as a failure, so the next tick waits
        // longer.
        if (!isIdleTime() || !NetworkUtils.isNetworkAvailable(context)) {
            DebugLoger.d(TAG, "can't report");
            failCount++;
        } else {
            QueryModel event = dbHelper.query(appId);
            // An empty queue also counts as a failure, which slows polling when there is nothing
            // to send.
            if (event == null) {
                DebugLoger.d(TAG, "no more data");
                failCount++;
            } else {
                doReportHttp(event);
            }
        }
        // Runs after every tick, so the reschedule in handleMessage uses the updated back-off.
        judgeTime();
    }

    private void doReportHttp(QueryModel event) {
        Response response = null;
        try {
            Request req = buildRequest(event);
            response = httpClient.newCall(req).execute();
            // Any code from 200 to 499 counts as delivered; only 5xx codes and exceptions keep the
            // row for another try.
            boolean uploadResult = response.code() < 500 && response.code() >= 200;
            if (uploadResult) {
                failCount = 0;
            } else {
                failCount++;
            }
            // type 0: 普通事件
            if (event.type == 0) {
                if (uploadResult) {
                    // A delivered row is deleted even for 4xx, e.g. a 404 deletes the event and
                    // reports it as abnormal.
                    dbHelper.delete(event.id);
                    // isSuccessful means 2xx, so only those responses reach onEventReportNormal.
                    if (response.isSuccessful()) {
                        if (null != onReportListener) {
                            onReportListener.onEventReportNormal(event.count, event.toTime);
                        }
                    } else {
                        if (null != onReportListener) {
                            onReportListener.onEventReportAbnormal(event.count, event.toTime);
                        }
                    }
                }
                String str = response.body().string();
                DebugLoger.e(TAG, new StringBuilder().append(event.appId).append("; code=").append(response.code()).append("; upload=")
                        .append(uploadResult ? "success" : "failure").append("; response=").append(str).toString());
            // type 1: 自统计事件
            } else if (event.type == 1) {
                // Self-count rows are deleted after any response, whatever the code, and no
                // listener is notified.
                dbHelper.delete(event.id);
                String str = response.body().string();
                DebugLoger.e(TAG, event.appId + "; selfcount code=" + response.code() + "; response=" + str);
            }
        } catch (Exception e) {
            // On an exception the row stays in the database and the back-off grows.
            failCount++;
            DebugLoger.e(TAG, "", e);
        } finally {
            if (null != response && null != response.body()) {
                // Closing the body in finally releases the connection even when reading the body
                // or a callback throws.
                response.body().close();
            }
        }
    }

    /**
     * 是否需再发
     */
    protected boolean needNextDo() {
        // Once the back-off reaches the cap, the loop stops rescheduling itself until
        // tryStartReport or a network broadcast starts it again.
        return reportIntervalUp < maxReportIntervalUp;
    }

    private void judgeTime() {
        if (failCount == 0) {
            this.reportIntervalUp = 0l;
        } else {
            // The delay doubles per failure from 5,000 ms. A failCount of 1 gives 10,000 ms and 8
            // gives 1,280,000 ms. A failCount of 9 gives 2,560,000 ms, which the default cap cuts
            // to 1,800,000.
            Double upDouble = 5000.0 * Math.pow(2, failCount);
            this.reportIntervalUp = Math.min(maxReportIntervalUp, Math.max(0L, upDouble.longValue()));
            // Capping failCount at 24 keeps the power bounded on later ticks; the delay itself is
            // already clamped above.
            failCount = Math.min(failCount, 24);
        }
        DebugLoger.d(TAG,
                new StringBuilder().append("appid=").append(appId).append("; failCount=").append(failCount).append("; interval=")
                        .append(reportInterval + reportIntervalUp).toString());
    }

    public Request buildRequest(QueryModel query) {
        RequestBody body;
        // The JSON maker's body string is sent as is, while any other maker's body is decoded to
        // bytes by ProbEventMaker; both are labelled with the JSON media type.
        if (eventMaker instanceof JsonEventMaker) {
            body = RequestBody.create(MEDIA_JSON, query.body);
            DebugLoger.d(TAG, "upload size=" + query.body.length());
        } else {
            byte[] bytes = ProbEventMaker.decodeToBytes(query.body);
            body = RequestBody.create(MEDIA_JSON, bytes);
        }
        final Request.Builder builder = new Request.Builder();
        if (!TextUtils.isEmpty(query.header)) {
            // Extra headers are stored per event as a JSON object of string pairs, and headers()
            // replaces the builder's headers with them.
            final HashMap<String, String> header = JSON.parseObject(query.header, new TypeReference<HashMap<String, String>>() {
            });
            if (null != header) {
                Headers extraHead = Headers.of(header);
                builder.headers(extraHead);
            }
        }
        builder.url(url).post(body);
        return builder.build();
    }
}
