/*
 * Callbacks for a connection timeout and a service discovery timeout.
 */
package com.talnevik.ota_library.OTA;

public interface TimeoutListener {
    void ConnectionTimeout();
    void ServiceDiscoveringTimeout();
}
