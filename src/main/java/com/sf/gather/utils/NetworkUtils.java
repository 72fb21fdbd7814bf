/*
 * Reports the phone's connectivity to events as a yes/no flag, an operator name and a short
 * network-type label, and registers a receiver for connectivity-change broadcasts. The
 * availability check and the type label both read the same active network through one guarded
 * lookup, so they agree on what "connected" means.
 */
package com.sf.gather.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network facts that events carry, and the connectivity broadcast for the report worker.
 */
public class NetworkUtils {

    /**
     * Each call registers the given receiver again; the caller owns it and must unregister it on
     * the same context.
     */
    public static void registe(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Gives null when the service is missing or the caller lacks permission to read network state,
     * so callers treat both like having no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null operator name both end up as "", so events never
        // carry null here.
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" for another mobile type, or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected counts as "none", the same as having no
        // network.
        if (info == null || !info.isConnected()) return "none";
        // Wi-Fi is checked first because the mobile subtype below only describes a cellular link.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Only the listed subtypes get a generation, so LTE gives "4g", while a subtype not listed
        // here, such as HSPAP, falls to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
