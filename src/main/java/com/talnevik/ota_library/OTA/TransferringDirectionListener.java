/*
 * Callback reporting the packet transfer state as an integer value.
 */
package com.talnevik.ota_library.OTA;

public interface TransferringDirectionListener {
    void PacketTransferring(int IsPacketTransferring);
}
