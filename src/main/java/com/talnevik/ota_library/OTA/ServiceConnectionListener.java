/*
 * Callbacks signalling that a service connection was established or lost.
 */
package com.talnevik.ota_library.OTA;

public interface ServiceConnectionListener {
    void onServiceConnected();
    void onServiceDisconnected();
}
