package com.talnevik.ota_library.Ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A bound service that is also the LE scan callback: each device found goes to its listener with
 * its signal strength, its advertising record and the action BluetoothDevice.ACTION_FOUND.
 */
public class BleScanCallback extends Service implements BluetoothAdapter.LeScanCallback {

    public interface BleServiceListener {
        void onLeScanListener(BluetoothDevice device, int rssi, byte[] scanRecord, String action);
    }

    private final IBinder binder = new LocalBinder();
    private BleServiceListener serviceListener;

    public void setServiceListener(BleServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Devices found before a listener is set are dropped.
        if (serviceListener != null) {
            // ACTION_FOUND is only a tag that tells the listener the device came from a scan.
            serviceListener.onLeScanListener(device, rssi, scanRecord, BluetoothDevice.ACTION_FOUND);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * A local binder: only clients in the same process can reach the service through it.
     */
    public class LocalBinder extends Binder {
        public BleScanCallback getService() {
            return BleScanCallback.this;
        }
    }
}
