/*
 * Single callback reporting a GATT characteristic together with an integer status.
 */
package com.talnevik.ota_library.Ble;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CCallBack {
     void callBack(BluetoothGattCharacteristic characteristic, int status);
}
