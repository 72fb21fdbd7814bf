/*
 * Listens for connectivity changes and asks the fallback manager to update only when the phone is
 * connected again.
 */
package com.sf.network.http.fallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Refreshes the fallback hosts when the network comes back.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * Each call registers a new receiver instance on the given context.
     */
    public static void registerReceiver(Context context) {
        context.registerReceiver(new NetWorkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that reports a lost network is ignored here, so updates run only when a
        // network is connected.
        if (NetWorkUtil.isNetworkConnected(context)) {
            FallbackManager.getInstance().update();
        }
    }
}
