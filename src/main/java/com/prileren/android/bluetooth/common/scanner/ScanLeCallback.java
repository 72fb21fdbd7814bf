package com.prileren.android.bluetooth.common.scanner;

import java.util.ArrayList;

/**
 * Results of a scan: the whole list of watches seen so far, and the paired watch when it shows up.
 */
public interface ScanLeCallback {
    /**
     * Receives the whole list each time, so callers replace their list rather than append.
     */
    void findDevice(ArrayList<LwExtendedBluetoothDevice> deviceList);

    void findPairedDevice(LwExtendedBluetoothDevice device);
}
