/*
 * Callbacks for connect, disconnect, service discovery and incoming data with its UUIDs, text and
 * bytes.
 */
package com.talnevik.ota_library.Ble;

public interface BleServiceListener {
    void onConnected();
    void onDataAvailable(final String serviceUUid, final String characteristicUUid, final String text, final byte[] data);
    void onDisconnected();
    void onServiceDiscovered();
}
