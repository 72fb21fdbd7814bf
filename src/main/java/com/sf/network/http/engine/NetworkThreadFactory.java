/*
 * Gives each engine thread a numbered name built from one shared prefix.
 */
package com.sf.network.http.engine;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the engines' threads "prefix-n".
 */
public class NetworkThreadFactory implements ThreadFactory {
    private final String mPrefix;
    private final AtomicInteger mCount = new AtomicInteger();

    public NetworkThreadFactory(String prefix) {
        mPrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The counter starts at 0 and is atomic, so the first thread is "prefix-1" and threads
        // made at the same time never share a number.
        return new Thread(runnable, mPrefix + "-" + mCount.incrementAndGet());
    }
}
