package com.prileren.android.bluetooth.common.scanner;

import android.bluetooth.BluetoothDevice;
import android.util.SparseArray;

import java.nio.charset.StandardCharsets;

/**
 * A scanned watch with what it advertises in its manufacturer data: a 32-bit feature mask
 * (big-endian, bit 31 first) followed by its model name in ASCII.
 */
public class LwExtendedBluetoothDevice {
    public BluetoothDevice device;
    public String deviceModel;
    private int functions;

    public LwExtendedBluetoothDevice(final BluetoothDevice device, final SparseArray<byte[]> manufacturerData) {
        this.device = device;
        // Only the first entry longer than 4 bytes is used. With none, functions stays 0 and
        // deviceModel null.
        for (int i = 0; manufacturerData != null && i < manufacturerData.size(); i++) {
            final byte[] data = manufacturerData.valueAt(i);
            // Needs at least one model byte after the mask; an entry of exactly 4 bytes is
            // skipped.
            if (data != null && data.length > 4) {
                // E.g. bytes 00 00 00 05 give 5, whose string ends in "0101".
                functions = ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
                deviceModel = new String(data, 4, data.length - 4, StandardCharsets.US_ASCII);
                break;
            }
        }
    }

    /**
     * The feature mask as 32 characters '0' or '1', the first for bit 31.
     */
    public String getFunctionStrEnable() {
        final StringBuilder builder = new StringBuilder(32);
        for (int bit = 31; bit >= 0; bit--) {
            builder.append((functions >>> bit & 1) == 1 ? '1' : '0');
        }
        return builder.toString();
    }
}
