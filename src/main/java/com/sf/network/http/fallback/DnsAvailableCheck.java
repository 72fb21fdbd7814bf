/*
 * Probes a list of host URLs in parallel and splits them into reachable and unreachable lists. A
 * caller hands over the hosts with setCheckHosts, then calls blockCheck, then reads getAvailable
 * and getUnavailable. blockCheck blocks until every probe finishes or the shared ten-second limit
 * runs out. Each host is probed by its own DnsAvailabelCallable, which returns the host string if
 * a connection opens and null otherwise. The two result lists are rebuilt on every blockCheck call
 * that gets as far as collecting results.
 */
package com.sf.network.http.fallback;

import android.util.Log;

import com.sf.network.http.engine.AbstractHttpTaskEngine;

import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class DnsAvailableCheck {

    protected static final boolean DEBUG = AbstractHttpTaskEngine.IS_DEBUG;
    private static final String TAG = "DnsAvailableCheck";
    /**
     * Milliseconds, so 10000. It is used both as the overall invokeAll deadline and as each
     * connection's connect and read timeout.
     */
    private static final int TIME_OUT = 10 * 1000;
    private List<String> checkHosts;

    /**
     * These stay null until blockCheck first reaches its result loop. If an earlier step throws,
     * they keep the previous call's lists.
     */
    private ArrayList<String> totalUnavailableList;
    private ArrayList<String> totalAvailableList;

    public List<String> getAvailable() {
        return totalAvailableList;
    }

    public List<String> getUnavailable() {
        return totalUnavailableList;
    }

    public void setCheckHosts(List<String> hosts) {
        checkHosts = hosts;
    }

    /**
     * With null hosts this returns at once and leaves the result lists untouched. An empty list
     * makes newFixedThreadPool(0) throw IllegalArgumentException, which the Throwable catch below
     * swallows, so the old results stay.
     */
    public void blockCheck() {
        if (checkHosts == null) {
            return;
        }
        ExecutorService executor = null;
        try {
            // 将集合随机排序
            Collections.shuffle(checkHosts);
            // One thread per host lets every probe run at the same time, so the whole check takes
            // about one timeout, not one per host.
            executor = Executors.newFixedThreadPool(checkHosts.size());
            List<DnsAvailabelCallable> callables = new ArrayList<DnsAvailabelCallable>();
            for (int i = 0; i < checkHosts.size(); i++) {
                callables.add(new DnsAvailabelCallable(checkHosts.get(i)));
            }
            // invokeAll returns the futures in the same order as the callables. Tasks still
            // running at the deadline are cancelled, and their get() throws.
            List<Future<String>> futures = executor.invokeAll(callables, TIME_OUT, TimeUnit.MILLISECONDS);
            totalAvailableList = new ArrayList<String>();
            totalUnavailableList = new ArrayList<String>();
            // This walks the callables in step with the futures, which relies on that shared
            // order, so a failed or cancelled probe can still be reported under its host name.
            Iterator<DnsAvailabelCallable> iterator = callables.iterator();
            for (Future<String> future : futures) {
                DnsAvailabelCallable callable = iterator.next();
                String host = callable.getHostName();
                try {
                    // A non-null result is the probed host string itself. null means the
                    // connection did not open.
                    String bestHost = future.get();
                    if (bestHost != null) {
                        totalAvailableList.add(bestHost);
                    } else {
                        totalUnavailableList.add(host);
                    }
                } catch (Exception e) {
                    // Cancellation after the deadline and any exception from the probe both count
                    // the host as unavailable.
                    totalUnavailableList.add(host);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (executor != null) {
                // By this point invokeAll has already finished or cancelled every task, so
                // shutdown only releases the pool threads.
                executor.shutdown();
            }
        }

    }

    private static class TrustAnyHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String arg0, SSLSession arg1) {
            return true;
        }
    }

    //Custom TrustManager
    private static class TrustAnyTrustManager implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * A single reachability probe. It holds one host URL and returns it from call() only when a
     * connection to it opens.
     */
    private static final class DnsAvailabelCallable implements Callable<String> {

        private final String hostName;

        public DnsAvailabelCallable(String hostName) {
            this.hostName = hostName;
        }

        public String getHostName() {
            return hostName;
        }

        @Override
        public String call() {
            // A null entry in the host list yields null, so blockCheck puts it in the unavailable
            // list.
            if (hostName == null) {
                return null;
            }
            try {
                // The host must be a full URL with a scheme. A bare name throws
                // MalformedURLException, which the catch turns into a null result.
                URL url = new URL(hostName);
                SSLContext sc = null;
                // This is a substring test on the whole string, not a check of the scheme alone.
                if (hostName.indexOf("https") != -1) {
                    sc = SSLContext.getInstance("SSL");
                    sc.init(null, new TrustManager[]{new TrustAnyTrustManager()}, new java.security.SecureRandom());
                }
                if (DEBUG) {
                    Log.d(TAG, "ip:" + url.getHost() + " port:" + url.getPort());
                }
                URLConnection urlc = url.openConnection();
                if (sc != null) {
                    HttpsURLConnection httpsConn = (HttpsURLConnection) urlc;
                    httpsConn.setSSLSocketFactory(sc.getSocketFactory());
                    httpsConn.setHostnameVerifier(new TrustAnyHostnameVerifier());
                }
                urlc.setDoOutput(true);
                urlc.setReadTimeout(TIME_OUT);
                urlc.setConnectTimeout(TIME_OUT);
                // Success means connect() returned within the timeouts. No request body is written
                // and no response is read.
                urlc.connect();
                // The input string is returned unchanged, so the available list holds exactly the
                // strings that were checked.
                return hostName;
            } catch (Exception e) {

            }
            return null;
        }
    }
}
