/*
 * Single callback reporting a GATT descriptor together with an integer status.
 */
package com.talnevik.ota_library.Ble;

import android.bluetooth.BluetoothGattDescriptor;

public interface CallBack {
    void callBack(BluetoothGattDescriptor descriptor, int status);
}
