/*
 * Receives a broadcast and only logs its action at error level; it starts nothing and keeps no
 * state.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.e("BootReceiver onReceive(), action=" + intent.getAction());
    }
}
