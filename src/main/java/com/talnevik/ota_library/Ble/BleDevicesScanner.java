package com.talnevik.ota_library.Ble;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

/**
 * An LE scan that runs until it is stopped, started anew every scan period so that devices seen
 * before are reported again.
 */
public class BleDevicesScanner {
    private final BluetoothAdapter adapter;
    private final BluetoothAdapter.LeScanCallback callback;
    /**
     * A main-looper handler, so restarts run on the main thread whichever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // The platform allows at most five scan starts in any 30 seconds, so restart less often.
    private static final long MIN_SCAN_PERIOD = 7000;
    private long scanPeriod = MIN_SCAN_PERIOD;
    private boolean scanning;

    private final Runnable restart = new Runnable() {
        @Override
        public void run() {
            adapter.stopLeScan(callback);
            adapter.startLeScan(callback);
            // The runnable reposts itself. Only removeCallbacks in stop() ends the cycle.
            handler.postDelayed(this, scanPeriod);
        }
    };

    public BleDevicesScanner(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    public void setScanPeriod(long scanPeriod) {
        // Shorter periods are raised to 7000 ms. A new period takes effect from the next restart.
        this.scanPeriod = Math.max(scanPeriod, MIN_SCAN_PERIOD);
    }

    public void start() {
        // Without an adapter nothing starts and scanning stays false.
        if (scanning || adapter == null) return;
        scanning = true;
        adapter.startLeScan(callback);
        handler.postDelayed(restart, scanPeriod);
    }

    public void stop() {
        if (!scanning) return;
        scanning = false;
        handler.removeCallbacks(restart);
        adapter.stopLeScan(callback);
    }

    public boolean getScanningState() {
        return scanning;
    }
}
