package com.prileren.android.tsport3.s29;

import android.bluetooth.BluetoothGattCharacteristic;

import com.prileren.android.bluetooth.common.profile.LwBleManagerCallbacks;

/**
 * onDataReceived gets recognised frames only after they are fully reassembled; other frames arrive
 * one notification at a time.
 */
public interface WatchS29BleManagerCallbacks extends LwBleManagerCallbacks {
    /**
     * Called when data has been received from the device.
     *
     * @param mdCharacteristic the characteristic the data came from
     * @param data             the data received
     */
    void onDataReceived(final BluetoothGattCharacteristic mdCharacteristic ,final byte[] data);
    /**
     *  notify UI when command sent.
     * @param buffer command data sent
     */
    void onCommandSent(byte[] buffer);
}
