/*
 * Turns the broadcasts that BleService sends into calls on one listener, one method per action.
 * The filter from createIntentFilter lists exactly the four actions that onReceive handles, so the
 * receiver must be registered with that filter to get every event.
 */
package com.talnevik.ota_library.Ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands BleService's broadcasts (connected, disconnected, services discovered, data) to a
 * listener.
 */
public class BleActionsReceiver extends BroadcastReceiver {
    private final BleServiceListener listener;

    public BleActionsReceiver(BleServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Keep this filter and the branches in onReceive in step: an action added to only one of them
     * is either never delivered or silently dropped.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BleService.ACTION_GATT_CONNECTED);
        filter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is compared with equals on the constant, so a null action matches no branch
        // and is ignored.
        if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
            listener.onConnected();
        } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
            listener.onDisconnected();
        } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            listener.onServiceDiscovered();
        } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
            // Any extra the sender left out arrives as null, so the listener must accept null
            // UUIDs, text and data.
            listener.onDataAvailable(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
                    intent.getStringExtra(BleService.EXTRA_CHARACTERISTIC_UUID),
                    intent.getStringExtra(BleService.EXTRA_TEXT), intent.getByteArrayExtra(BleService.EXTRA_DATA));
        }
    }
}
