/*
 * Plugs the timeout-bounded lookup of TimeOutDns into OkHttp 3 as its Dns, through one shared
 * instance that holds no state of its own.
 */
package com.sf.network.http.fallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class OKHttp3Dns implements Dns {

	private static final OKHttp3Dns instance = new OKHttp3Dns();

	@Override
	public List<InetAddress> lookup(String hostHame) throws UnknownHostException {
		return TimeOutDns.getInstance().lookup(hostHame);
	}

	public static OKHttp3Dns getInstance() {
		return instance;
	}

}
