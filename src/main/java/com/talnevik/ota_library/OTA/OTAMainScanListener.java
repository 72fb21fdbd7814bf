/*
 * Callback for each scan result: device, signal strength, raw record and action string.
 */
package com.talnevik.ota_library.OTA;

import android.bluetooth.BluetoothDevice;

public interface OTAMainScanListener {
    void onLeScanListener(BluetoothDevice device, int rssi, byte[] scanRecord,String Action);
}
