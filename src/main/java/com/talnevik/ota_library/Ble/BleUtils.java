package com.talnevik.ota_library.Ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The phone's Bluetooth as the OTA procedure needs it.
 */
public class BleUtils {

    /**
     * 1 when the phone has no Bluetooth, 2 when it has no Bluetooth LE, 0 when both are there.
     */
    public static int getBleStatus(Context context) {
        // Null means no Bluetooth at all, so a phone without Bluetooth reports 1 and never reaches
        // the LE check.
        if (getBluetoothAdapter(context) == null) {
            return 1;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return 2;
        }
        return 0;
    }

    /**
     * Null when the system has no Bluetooth service or that service has no adapter.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
