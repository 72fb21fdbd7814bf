/*
 * Runs one BLE scan for the whole process and keeps every device seen, one entry per address,
 * until clear(). Each result updates that list, then hands a copy of it to the current
 * ScanLeCallback and, when the address equals the stored paired address, reports that device on
 * its own. scan(true) starts at most one scan, scan(false) stops it, and the callback can be
 * swapped at any time.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.bluetooth.common.scanner.ScanLeCallback;
import com.prileren.android.tsport3.presentation.LovewinApplication;

import java.util.ArrayList;

/**
 * The one LE scan of the app. It keeps the watches seen until clear(), hands the whole list to
 * the current callback on each result, and reports the paired watch (the stored paired address).
 */
public class ScanFactory {
    private static ScanFactory sInstance;

    /**
     * A newer result for a known address replaces the entry in place, so the list keeps the order
     * of first sighting.
     */
    private final ArrayList<LwExtendedBluetoothDevice> mDevices = new ArrayList<>();
    private ScanLeCallback mScanLeCallback;
    private BluetoothLeScanner mScanner;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            onResult(result);
        }

        @Override
        public void onBatchScanResults(final java.util.List<ScanResult> results) {
            for (ScanResult result : results) {
                onResult(result);
            }
        }
    };

    public static synchronized ScanFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ScanFactory();
        }
        return sInstance;
    }

    /**
     * The callback is replaced even when a scan is already running; that scan then reports to the
     * new callback.
     */
    public void scan(final boolean enable, final ScanLeCallback callback) {
        mScanLeCallback = callback;
        scan(enable);
    }

    public void scan(final boolean enable) {
        if (!enable) {
            if (mScanner != null) {
                mScanner.stopScan(mScanCallback);
                // Clearing the field lets the next scan(true) start a new scan.
                mScanner = null;
            }
            return;
        }
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A second start while scanning is ignored, and nothing starts when there is no adapter or
        // Bluetooth is off.
        if (mScanner != null || adapter == null || !adapter.isEnabled()) return;
        mScanner = adapter.getBluetoothLeScanner();
        if (mScanner != null) {
            mScanner.startScan(mScanCallback);
        }
    }

    public void clear() {
        mDevices.clear();
    }

    private void onResult(final ScanResult result) {
        final ScanRecord record = result.getScanRecord();
        final LwExtendedBluetoothDevice device = new LwExtendedBluetoothDevice(result.getDevice(),
                record == null ? null : record.getManufacturerSpecificData());
        final String address = device.device.getAddress();
        boolean found = false;
        for (int i = 0; i < mDevices.size(); i++) {
            if (mDevices.get(i).device.getAddress().equals(address)) {
                mDevices.set(i, device);
                found = true;
                break;
            }
        }
        // Devices are recorded even with no callback set, so a later callback gets them in its
        // first list.
        if (!found) mDevices.add(device);
        final ScanLeCallback callback = mScanLeCallback;
        if (callback == null) return;
        callback.findDevice(new ArrayList<>(mDevices));
        final String paired = LovewinApplication.getConfiguration().getPairedAddress(LovewinApplication.getContext());
        // The second check skips findPairedDevice if findDevice swapped the callback in the
        // meantime.
        if (address.equals(paired) && mScanLeCallback == callback) {
            callback.findPairedDevice(device);
        }
    }
}
