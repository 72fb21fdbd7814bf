/*
 * Supplies an SSL socket factory, by default the one HttpsURLConnection gives on first request,
 * and uses it to layer TLS sockets over existing ones.
 */
package com.squareup.okhttp.internal.tls;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;

public class SSLSocketFactory {
	private boolean initialized = false;
	private javax.net.ssl.SSLSocketFactory delegete;

	public javax.net.ssl.SSLSocketFactory getSSLSocketFactory() {
		synchronized (this) {
			if (!initialized) {
				initialized = true;
				delegete = HttpsURLConnection.getDefaultSSLSocketFactory();
			}
		}
		return delegete;
	}

	/**
	 * The factory counts as chosen after this call, so a later get never replaces it with the
	 * default, even when null was set.
	 */
	public void setSSLSocketFactory(javax.net.ssl.SSLSocketFactory delegete) {
		synchronized (this) {
			initialized = true;
			this.delegete = delegete;
		}
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return getSSLSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
