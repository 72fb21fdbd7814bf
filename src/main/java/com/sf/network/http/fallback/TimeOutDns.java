/*
 * Bounds system DNS resolution by a timeout in seconds, shared through one instance that both
 * OkHttp adapters use. Each lookup wraps the host name in a callable, runs it on a single worker
 * thread and waits up to timeOut seconds for the result. Interruption, resolver failure, timeout
 * and an empty answer all end in the same UnknownHostException.
 */
package com.sf.network.http.fallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

public class TimeOutDns {

	private static final TimeOutDns instance = new TimeOutDns();
	private static final Dns SYSTEM = Dns.SYSTEM;
	/**
	 * In seconds, as passed to Future.get; setTimeOut applies to lookups started afterwards.
	 */
	private long timeOut = 10;
	/**
	 * With one worker, lookups run one at a time in submission order, and time spent queued counts
	 * against each caller's timeout.
	 */
	private final ExecutorService mSingleThreadExecutor = Executors.newFixedThreadPool(1);

	private static final class DnsCallable implements Callable<List<InetAddress>> {

		private String hostName;

		public void setHostName(String hostName) {
			this.hostName = hostName;
		}

		@Override
		public List<InetAddress> call() throws Exception {
			// Dns.SYSTEM resolves through InetAddress.getAllByName.
			return SYSTEM.lookup(hostName);
		}
	}

	private TimeOutDns() {
	}

	public static TimeOutDns getInstance() {
		return instance;
	}

	public long getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	public List<InetAddress> lookup(String hostHame) throws UnknownHostException {
		List<InetAddress> rs = null;
		// 每次查询使用独立的 callable，避免并发查询互相覆盖 host
		DnsCallable call = new DnsCallable();
		call.setHostName(hostHame);
		Future<List<InetAddress>> fu = mSingleThreadExecutor.submit(call);
		try {
			rs = fu.get(timeOut, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		// Every failure path leaves rs null, so this one check turns them all into a single
		// exception that names the host.
		if (rs == null || rs.size() == 0) {
			throw new UnknownHostException(
					new StringBuilder().append("java.net.UnknownHostException: Unable to resolve host \"")
							.append(hostHame).append("\": No address associated with hostname").toString());
		}
		return rs;
	}
}
