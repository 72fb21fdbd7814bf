/*
 * Stand-in for okhttp 1.x's OkHttpClient (no served version fits: OkHttpEngine hands it the
 * project's own internal.tls.SSLSocketFactory). Only the members OkHttpEngine calls: open(URL)
 * opens a plain HttpURLConnection and, for https, applies the socket factory and verifier set here.
 */
package com.squareup.okhttp;

import com.squareup.okhttp.internal.tls.SSLSocketFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class OkHttpClient {

    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;

    public OkHttpClient setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
        return this;
    }

    public OkHttpClient setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    public HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            if (sslSocketFactory != null && sslSocketFactory.getSSLSocketFactory() != null) {
                https.setSSLSocketFactory(sslSocketFactory.getSSLSocketFactory());
            }
            if (hostnameVerifier != null) {
                https.setHostnameVerifier(hostnameVerifier);
            }
        }
        return connection;
    }
}
