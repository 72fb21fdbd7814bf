package com.prileren.android.bluetooth.common.profile;

/**
 * Connection and sync state shared by the service, the wearable helper and the screens.
 */
public class LwBleState {
    /**
     * Same numbers as the service's STATE_DISCONNECTED and STATE_CONNECTED broadcast values.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;

    /**
     * True while a sync with the watch runs; written from the main thread and from service
     * callbacks.
     */
    public static volatile boolean mIsSyncing = false;
}
