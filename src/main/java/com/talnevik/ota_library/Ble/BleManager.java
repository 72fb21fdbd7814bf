/*
 * Holds one BluetoothGatt link at a time and turns its callback events into calls on a service
 * listener and a write listener. Call initialize first; every operation returns early or false
 * while no link is open. A read or descriptor operation stores its one-shot callback under the
 * characteristic or descriptor before it starts, and the answering event removes and runs it.
 * Writing a configuration descriptor sets a notify or indicate flag: indicateCharacteristic polls
 * that flag, and callers are expected to reset the flags before each enable.
 */
package com.talnevik.ota_library.Ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.talnevik.ota_library.OTA.OTA_Main;
import com.talnevik.ota_library.Tools.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One GATT link for the OTA procedure: connects, discovers, reads, writes and enables
 * notifications and indications, and hands the link's events to its listener. Operations are
 * started at once (the procedure waits for each answer); their answers come back to the callbacks
 * given with them.
 */
public class BleManager {
    private static final String TAG = BleManager.class.getSimpleName();
    /**
     * The standard Bluetooth Client Characteristic Configuration descriptor, which turns a
     * characteristic's notifications or indications on or off at the remote device.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    public interface MTUListener {
        void onMtuChanged(BluetoothGatt gatt, int mtu, int status);
    }

    public interface WriteCharacteristicListener {
        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);

        void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);
    }

    private BleServiceListener serviceListener;
    private WriteCharacteristicListener writeListener;
    private MTUListener mtuListener;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private Activity activity;
    /**
     * Written on the Bluetooth callback thread and read by polling callers, so it is volatile like
     * the enable flags.
     */
    private volatile int state = STATE_DISCONNECTED;
    /** Set on the Bluetooth callback's thread; the procedure waits for them on its own. */
    private volatile boolean notifyEnableComplete;
    private volatile boolean indicateEnableComplete;
    /**
     * One pending callback per characteristic or descriptor: a second request before the answer
     * replaces the first callback, and the entry is removed when the answer comes, so each
     * callback runs at most once.
     */
    private final Map<BluetoothGattCharacteristic, CCallBack> readCallbacks = new HashMap<>();
    private final Map<BluetoothGattDescriptor, CallBack> descriptorCallbacks = new HashMap<>();

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                state = STATE_CONNECTED;
                if (serviceListener != null) serviceListener.onConnected();
                // Discovery starts as soon as the link is up, so onServiceDiscovered follows
                // onConnected without the caller asking for it.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                state = STATE_DISCONNECTED;
                if (serviceListener != null) serviceListener.onDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // A failed discovery reaches no listener, so a caller waiting for services sees
            // nothing.
            if (status == BluetoothGatt.GATT_SUCCESS && serviceListener != null) serviceListener.onServiceDiscovered();
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (mtuListener != null) mtuListener.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Removed before it runs so the callback fires once; the write listener still sees
            // every read answer, including those with no stored callback.
            CCallBack read = readCallbacks.remove(characteristic);
            if (read != null) read.callBack(characteristic, status);
            if (writeListener != null) writeListener.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The procedure waits on this lock after each data packet.
            OTA_Main.onCharacteristicWriteLock = false;
            if (writeListener != null) writeListener.onCharacteristicWrite(characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The text form decodes the bytes with the platform's default charset; a null value
            // gives "" as text and null as data.
            byte[] value = characteristic.getValue();
            if (serviceListener != null) {
                serviceListener.onDataAvailable(characteristic.getService().getUuid().toString(),
                        characteristic.getUuid().toString(), value == null ? "" : new String(value), value);
            }
            if (writeListener != null) writeListener.onCharacteristicChanged(g, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            CallBack read = descriptorCallbacks.remove(descriptor);
            if (read != null) read.callBack(descriptor, status);
            if (writeListener != null) writeListener.onDescriptorRead(g, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The written value picks the flag: a disable value matches neither branch and sets
            // nothing.
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                indicateEnableComplete = true;
            } else if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifyEnableComplete = true;
            }
            CallBack written = descriptorCallbacks.remove(descriptor);
            if (written != null) written.callBack(descriptor, status);
        }
    };

    public void setServiceListener(BleServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    public void setWriteCharacteristicListener(WriteCharacteristicListener writeListener) {
        this.writeListener = writeListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean initialize(Context context) {
        adapter = BleUtils.getBluetoothAdapter(context);
        return adapter != null;
    }

    public boolean connect(Context context, String address) {
        if (adapter == null || address == null) return false;
        // Any earlier link is closed first, so only one link is held at a time.
        if (gatt != null) gatt.close();
        state = STATE_CONNECTING;
        // autoConnect false makes a direct connection attempt instead of waiting in the background
        // for the device to show up.
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback);
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) gatt.disconnect();
    }

    /**
     * Unlike disconnect, which keeps the link object, close releases it and clears the reference,
     * so connect must run again before any other operation.
     */
    public void close() {
        if (gatt != null) gatt.close();
        gatt = null;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * Drops the reference without closing the link.
     */
    public void setGattNull() {
        gatt = null;
    }

    /** 0 disconnected, 1 connecting, 2 connected. */
    public int getState() {
        return state;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // An empty list when no link is open, so callers can iterate without a null check.
        return gatt == null ? new ArrayList<>() : gatt.getServices();
    }

    public BluetoothGattService getSupportedGattService(UUID uuid) {
        return gatt == null ? null : gatt.getService(uuid);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // True only means the write was started; its completion arrives through
        // onCharacteristicWrite.
        return gatt != null && gatt.writeCharacteristic(characteristic);
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic, CCallBack read) {
        if (gatt == null) return;
        // Stored before the read starts so that the answer, which comes on another thread, finds
        // its callback.
        readCallbacks.put(characteristic, read);
        gatt.readCharacteristic(characteristic);
    }

    public void readDescriptor(BluetoothGattDescriptor descriptor, CallBack read) {
        if (gatt == null) return;
        descriptorCallbacks.put(descriptor, read);
        gatt.readDescriptor(descriptor);
    }

    public void notifyCharacteristic(BluetoothGattCharacteristic characteristic, boolean enable, CallBack written) {
        // Does not wait; the caller polls getNotifyEnableCompleteFlag for the remote's answer.
        writeConfig(characteristic, enable, enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, written);
    }

    /** Enables indications and waits (on the caller's thread) until the watch has taken them. */
    public boolean indicateCharacteristic(BluetoothGattCharacteristic characteristic, CallBack written) {
        if (!writeConfig(characteristic, true, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, written)) return false;
        // Waits in 10 ms steps until onDescriptorWrite sets the flag or the link leaves the
        // connected state; a disconnect mid-wait returns false. A flag still true from an earlier
        // enable returns at once, so reset it first.
        while (!indicateEnableComplete && state == STATE_CONNECTED) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return indicateEnableComplete;
    }

    private boolean writeConfig(BluetoothGattCharacteristic characteristic, boolean enable, byte[] value, CallBack written) {
        BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // Local delivery must be switched on with setCharacteristicNotification before the
        // descriptor write tells the remote; on failure nothing is written and no callback is
        // stored.
        if (gatt == null || config == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            Log.info(TAG, "No configuration for " + characteristic.getUuid());
            return false;
        }
        config.setValue(value);
        // Stored before the write so onDescriptorWrite can find and run it.
        if (written != null) descriptorCallbacks.put(config, written);
        return gatt.writeDescriptor(config);
    }

    public void resetIndicateEnableCompleteFlag() {
        indicateEnableComplete = false;
    }

    public void resetNotifyEnableCompleteFlag() {
        notifyEnableComplete = false;
    }

    public boolean getNotifyEnableCompleteFlag() {
        return notifyEnableComplete;
    }

    /** Whether both enable flags are cleared. */
    public boolean isFlagReset() {
        // True only when both flags are false, which is the state callers need before starting a
        // new enable.
        return !notifyEnableComplete && !indicateEnableComplete;
    }

    /** Asks for a larger MTU; false when the link can't, and then nothing is called back. */
    public boolean setMTU(int mtu, MTUListener listener) {
        // The listener is replaced even when the request then fails.
        mtuListener = listener;
        return gatt != null && gatt.requestMtu(mtu);
    }
}
