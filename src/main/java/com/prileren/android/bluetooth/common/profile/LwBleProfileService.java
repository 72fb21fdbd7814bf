/*
 * Keeps one device connected through a manager the subclass creates, and turns each manager event
 * into a broadcast. onCreate builds the manager, registers the service as its callbacks and starts
 * watching the adapter state. onStartCommand reads the device address and optional name from the
 * intent and connects unless that device is already connected. Each callback builds an intent with
 * EXTRA_DEVICE plus the event's extras and sends it through LocalBroadcastManager, so only
 * receivers in this process see it. Bound clients get the subclass's LocalBinder, which reads the
 * current device, name and connection flag.
 */
package com.prileren.android.bluetooth.common.profile;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prileren.android.bluetooth.event.ConnectEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A started and bound service that keeps the connection to one device through its manager and
 * reports the manager's events as local broadcasts (the wearable helper listens for them).
 */
public abstract class LwBleProfileService extends Service implements LwBleManagerCallbacks {
    /**
     * Shared by every action and extra name below; receivers must build the same strings to match.
     */
    private static final String PREFIX = "com.lovewin.android.toolbox.";
    public static final String BROADCAST_CONNECTION_STATE = PREFIX + "BROADCAST_CONNECTION_STATE";
    public static final String BROADCAST_SERVICES_DISCOVERED = PREFIX + "BROADCAST_SERVICES_DISCOVERED";
    public static final String BROADCAST_DEVICE_READY = PREFIX + "DEVICE_READY";
    public static final String BROADCAST_BOND_STATE = PREFIX + "BROADCAST_BOND_STATE";
    public static final String BROADCAST_BATTERY_LEVEL = PREFIX + "BROADCAST_BATTERY_LEVEL";
    public static final String BROADCAST_ERROR = PREFIX + "BROADCAST_ERROR";

    public static final String EXTRA_DEVICE_ADDRESS = PREFIX + "EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = PREFIX + "EXTRA_DEVICE_NAME";
    public static final String EXTRA_DEVICE = PREFIX + "EXTRA_DEVICE";
    public static final String EXTRA_CONNECTION_STATE = PREFIX + "EXTRA_CONNECTION_STATE";
    public static final String EXTRA_SERVICE_PRIMARY = PREFIX + "EXTRA_SERVICE_PRIMARY";
    public static final String EXTRA_SERVICE_SECONDARY = PREFIX + "EXTRA_SERVICE_SECONDARY";
    public static final String EXTRA_BOND_STATE = PREFIX + "EXTRA_BOND_STATE";
    public static final String EXTRA_BATTERY_LEVEL = PREFIX + "EXTRA_BATTERY_LEVEL";
    public static final String EXTRA_ERROR_MESSAGE = PREFIX + "EXTRA_ERROR_MESSAGE";

    /**
     * Values sent in EXTRA_CONNECTION_STATE. LINK_LOSS and RECONNECT follow a drop the app did not
     * ask for, and RECONNECT also follows a failed attempt.
     */
    public static final int STATE_LINK_LOSS = -1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_DISCONNECTING = 3;
    public static final int STATE_RECONNECT = 4;

    /**
     * Created once in onCreate and used for the whole life of the service.
     */
    private LwBleManager<? extends LwBleManagerCallbacks> mBleManager;
    /**
     * The device last asked for in onStartCommand; null before the first start and after
     * onDestroy.
     */
    protected BluetoothDevice mBluetoothDevice;
    protected String mDeviceName;

    /**
     * A missing state extra reads as STATE_OFF; the turning-on and turning-off states are ignored.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (state == BluetoothAdapter.STATE_ON) {
                onBluetoothEnabled();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                onBluetoothDisabled();
            }
        }
    };

    /**
     * Reads live service fields, so its answers change as new start commands arrive; isConnected
     * is false before the manager exists.
     */
    public class LocalBinder extends Binder {
        public BluetoothDevice getBluetoothDevice() {
            return mBluetoothDevice;
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        public boolean isConnected() {
            return mBleManager != null && mBleManager.isConnected();
        }
    }

    protected abstract LocalBinder getBinder();

    /**
     * Called once, from onCreate.
     */
    protected abstract LwBleManager<? extends LwBleManagerCallbacks> initializeManager();

    /**
     * The manager's callback type is a wildcard, so a raw cast is needed to register the service;
     * this happens before any start command can connect.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        super.onCreate();
        mBleManager = initializeManager();
        ((LwBleManager) mBleManager).setGattCallbacks(this);
        registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent == null || !intent.hasExtra(EXTRA_DEVICE_ADDRESS))
            return START_NOT_STICKY;
        final String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        mDeviceName = intent.getStringExtra(EXTRA_DEVICE_NAME);
        final BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        if (mBluetoothDevice == null || !mBluetoothDevice.getAddress().equals(address) || !mBleManager.isConnected()) {
            mBluetoothDevice = device;
            connect(device);
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return getBinder();
    }

    /**
     * close releases the client at once, so no disconnected broadcast is sent for this shutdown.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mBluetoothStateReceiver);
        mBleManager.close();
        mBluetoothDevice = null;
        super.onDestroy();
    }

    public void connect(final BluetoothDevice device) {
        mBleManager.connect(device);
    }

    public String getDeviceAddress() {
        return mBluetoothDevice == null ? null : mBluetoothDevice.getAddress();
    }

    protected void onBluetoothEnabled() {
    }

    /**
     * Posts on the default EventBus with an empty second argument; no broadcast is sent for this
     * case.
     */
    protected void onBluetoothDisabled() {
        EventBus.getDefault().post(new ConnectEvent(ConnectEvent.ConnectState.STATE_BLE_DISABLED, ""));
    }

    private void sendConnectionState(final BluetoothDevice device, final int state) {
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_DEVICE, device);
        // The name from the start intent wins; the device's own name is the fallback and may be
        // null.
        broadcast.putExtra(EXTRA_DEVICE_NAME, mDeviceName != null ? mDeviceName : device.getName());
        broadcast.putExtra(EXTRA_CONNECTION_STATE, state);
        send(broadcast);
    }

    /**
     * Local broadcasts stay inside this process and are not delivered to other apps.
     */
    private void send(final Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDeviceConnected(final BluetoothDevice device) {
        sendConnectionState(device, STATE_CONNECTED);
    }

    @Override
    public void onDeviceConnecting(final BluetoothDevice device) {
        sendConnectionState(device, STATE_CONNECTING);
    }

    @Override
    public void onDeviceDisconnecting(final BluetoothDevice device) {
        sendConnectionState(device, STATE_DISCONNECTING);
    }

    @Override
    public void onDeviceDisconnected(final BluetoothDevice device) {
        sendConnectionState(device, STATE_DISCONNECTED);
    }

    @Override
    public void onLinklossOccur(final BluetoothDevice device) {
        sendConnectionState(device, STATE_LINK_LOSS);
    }

    @Override
    public void onDeviceDisconnectedRestart(final BluetoothDevice device) {
        sendConnectionState(device, STATE_RECONNECT);
    }

    /**
     * Primary is always true because the manager reports discovery only after the required-service
     * check passed.
     */
    @Override
    public void onServicesDiscovered(final BluetoothDevice device, final boolean optionalServicesFound) {
        final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_SERVICE_PRIMARY, true);
        broadcast.putExtra(EXTRA_SERVICE_SECONDARY, optionalServicesFound);
        send(broadcast);
    }

    @Override
    public void onDeviceReady(final BluetoothDevice device) {
        final Intent broadcast = new Intent(BROADCAST_DEVICE_READY);
        broadcast.putExtra(EXTRA_DEVICE, device);
        send(broadcast);
    }

    /**
     * Reported as an error with code 0 rather than as a separate broadcast.
     */
    @Override
    public void onDeviceNotSupported(final BluetoothDevice device) {
        onError(device, "Device not supported", 0);
    }

    /**
     * True lets the manager's queued battery request write the descriptor; overriding it to return
     * false makes the manager skip that request.
     */
    @Override
    public boolean shouldEnableBatteryLevelNotifications(final BluetoothDevice device) {
        return true;
    }

    @Override
    public void onBatteryValueReceived(final BluetoothDevice device, final int value) {
        final Intent broadcast = new Intent(BROADCAST_BATTERY_LEVEL);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_BATTERY_LEVEL, value);
        send(broadcast);
    }

    /**
     * Bond states go out as the platform's BOND_BONDING and BOND_BONDED values in
     * EXTRA_BOND_STATE.
     */
    @Override
    public void onBondingRequired(final BluetoothDevice device) {
        sendBondState(device, BluetoothDevice.BOND_BONDING);
    }

    @Override
    public void onBonded(final BluetoothDevice device) {
        sendBondState(device, BluetoothDevice.BOND_BONDED);
    }

    private void sendBondState(final BluetoothDevice device, final int state) {
        final Intent broadcast = new Intent(BROADCAST_BOND_STATE);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_BOND_STATE, state);
        send(broadcast);
    }

    /**
     * The code is appended to the message: message "X" with code 8 gives "X (8)".
     */
    @Override
    public void onError(final BluetoothDevice device, final String message, final int errorCode) {
        final Intent broadcast = new Intent(BROADCAST_ERROR);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_ERROR_MESSAGE, message + " (" + errorCode + ")");
        send(broadcast);
    }
}
