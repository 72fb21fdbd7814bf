package com.prileren.android.tsport3.presentation.bluetoothmanager;

/**
 * Told by the watch service when Bluetooth comes back on, so the helper can reconnect.
 */
public interface BlueStateListener {
    /**
     * Both calls come from the watch service; each one prompts the helper to reconnect.
     */
    void stateOn();

    void stateRestart();
}
