/*
 * Listener contract for WatchS11BleManager; onDataReceived gets each whole or reassembled
 * notification frame along with the characteristic it came from.
 */
package com.prileren.android.tsport3.s11;

import android.bluetooth.BluetoothGattCharacteristic;

import com.prileren.android.bluetooth.common.profile.LwBleManagerCallbacks;

public interface WatchS11BleManagerCallbacks extends LwBleManagerCallbacks {
    void onDataReceived(BluetoothGattCharacteristic characteristic,byte[] data);
    void onCommandSent(byte[] result);

}
