package com.prileren.android.bluetooth.common.profile;

import android.bluetooth.BluetoothDevice;

/**
 * Connection lifecycle events for one BLE device. Each method receives the device the event
 * concerns, so one listener can tell several devices apart.
 */
public interface LwBleManagerCallbacks {
    /**
     * Called when the device has been connected.
     * @param device the device that got connected.
     */
    void onDeviceConnected(BluetoothDevice device);

    /**
     * Called when the device is disconnecting.
     * @param device the device that gets disconnecting.
     */
    void onDeviceDisconnecting(BluetoothDevice device);

    /**
     * Called when the device has disconnected.
     * @param device the device that got disconnected.
     */
    void onDeviceDisconnected(BluetoothDevice device);

    /**
     * Called when the link to the device has been lost.
     * @param device the device whose link was lost.
     */
    void onLinklossOccur(BluetoothDevice device);

    /**
     * Called when the device is ready to communicate.
     * @param device the device that get ready.
     */
    void onDeviceReady(BluetoothDevice device);

    /**
     * Called when a battery value has been received from the device.
     * @param device the device that sent the value.
     * @param code the received battery value.
     */
    void onBatteryValueReceived(BluetoothDevice device, int code);

    /**
     * Callback called whenever any error occurred during communication with the device.
     * @param device device that has caused the error.
     * @param message the error message.
     * @param errorCode the error code.
     */
    void onError(BluetoothDevice device, String message, int errorCode);


    /**
     * Called when a connection attempt to the device starts, before onDeviceConnected.
     */
    void onDeviceConnecting(BluetoothDevice device);

    /**
     * Disconnect notice that is separate from onDeviceDisconnected and onLinklossOccur.
     */
    void onDeviceDisconnectedRestart(BluetoothDevice device);
    void onBonded(BluetoothDevice device);
    /**
     * The return value decides whether battery level notifications are turned on for this device.
     */
    boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device);
    /**
     * The flag is true when optional services were found as well as the required ones.
     */
    void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound);
    /**
     * Called when the device lacks the services this profile needs.
     */
    void onDeviceNotSupported(BluetoothDevice device);
    void onBondingRequired(BluetoothDevice device);
}
