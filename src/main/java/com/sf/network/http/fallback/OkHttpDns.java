/*
 * Adapts the same timeout-bounded lookup to the older OkHttp Dns interface, which expects an
 * array, by delegating to OKHttp3Dns.
 */
package com.sf.network.http.fallback;

import com.squareup.okhttp.internal.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class OkHttpDns implements Dns {

	private static final OkHttpDns instance = new OkHttpDns();

	@Override
	public InetAddress[] getAllByName(String hostHame) throws UnknownHostException {
		InetAddress[] rs = null;
		List<InetAddress> addrs = OKHttp3Dns.getInstance().lookup(hostHame);
		// Addresses are copied in lookup order; an UnknownHostException from the lookup passes
		// straight through to the caller.
		if (addrs != null && addrs.size() > 0) {
			rs = new InetAddress[addrs.size()];
			for (int i = 0, j = addrs.size(); i < j; i++) {
				rs[i] = addrs.get(i);
			}
		}
		return rs;
	}

	public static OkHttpDns getInstance() {
		return instance;
	}

}
