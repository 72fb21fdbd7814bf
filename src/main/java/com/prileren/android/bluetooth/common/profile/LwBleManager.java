/*
 * Runs one GATT client link and feeds it requests strictly one at a time. connect() takes a fresh
 * BleManagerGattCallback from the subclass and opens the link. On connection the callback asks for
 * a larger MTU, and onMtuChanged (or a refused MTU request) starts service discovery. Discovery
 * checks the required service, fills an init queue from initGatt and drains it through
 * nextRequest. When that queue empties, onDeviceReady is reported and requests added by enqueue
 * run from the task queue. Each completion callback clears the in-flight flag and calls
 * nextRequest again, and a disconnect empties both queues before the E callbacks hear of it.
 */
package com.prileren.android.bluetooth.common.profile;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

/**
 * A GATT connection to one device with a queue of requests: one operation is in flight at a time,
 * and the next one starts when its callback arrives.
 */
public abstract class LwBleManager<E extends LwBleManagerCallbacks> {
    private static final String TAG = "LwBleManager";

    /**
     * Client configuration descriptor that enableNotifications writes to switch notifications or
     * indications on; onCharacteristicChanged also reads it back to tell indications apart.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Service and characteristic looked up by batteryLevelCharacteristic; changes to this
     * characteristic go to onBatteryValueReceived instead of the profile hooks.
     */
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL_CHARACTERISTIC = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    /** The largest write the managers put in one request: the MTU asked for (247) less 3. */
    protected static int MAX_PACKET_SIZE = 244;
    /**
     * Asked for on every successful connection; onMtuChanged starts discovery whatever size or
     * status the device answers with.
     */
    private static final int MTU = 247;

    /** LwBleState.STATE_CONNECTED or STATE_DISCONNECTED, as the wearable helper last saw it. */
    public static volatile int mConnectionState = LwBleState.STATE_DISCONNECTED;

    protected final Context mContext;
    /**
     * Receives every event and must be set through setGattCallbacks before connect, because
     * connect calls onDeviceConnecting on it.
     */
    protected E mCallbacks;
    /**
     * Set by connect and nulled by close; each GATT helper reads it once into a local and returns
     * false when it is null.
     */
    protected BluetoothGatt mBluetoothGatt;
    /**
     * Replaced on each connect, so its queues start empty; enqueue refuses requests until the
     * first connect has made one.
     */
    private BleManagerGattCallback mGattCallback;
    /**
     * True only between a successful STATE_CONNECTED callback and the next disconnect or close;
     * connect does nothing while it is set.
     */
    private boolean mConnected;
    /**
     * Decides how a disconnect is reported. disconnect(byUser) sets it and connect resets it to
     * false, so a drop with no disconnect call after the connect counts as a lost link.
     */
    private boolean mUserDisconnected;

    public LwBleManager(final Context context) {
        mContext = context;
    }

    /** The profile's callback; asked for on each connect, not in the constructor. */
    protected abstract BleManagerGattCallback getGattCallback();

    /**
     * Passed as autoConnect to connectGatt; false asks for a direct connection attempt.
     */
    protected boolean shouldAutoConnect() {
        return false;
    }

    public void setGattCallbacks(final E callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Ignored while connected. A leftover client from a failed or lost link is closed first, so
     * only the new one gets callbacks; the outcome arrives later in onConnectionStateChange.
     */
    public void connect(final BluetoothDevice device) {
        if (mConnected) return;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mUserDisconnected = false;
        mGattCallback = getGattCallback();
        mCallbacks.onDeviceConnecting(device);
        mBluetoothGatt = device.connectGatt(mContext, shouldAutoConnect(), mGattCallback);
    }

    public boolean disconnect() {
        return disconnect(true);
    }

    /**
     * @param byUser true when the app closes the link; false reports it as a lost link.
     */
    public boolean disconnect(final boolean byUser) {
        // The flag is stored even when nothing is connected, so a pending attempt that then fails
        // is reported as a user disconnect and closed.
        mUserDisconnected = byUser;
        // Returns true only when the stack was asked to disconnect; the result comes later through
        // onConnectionStateChange, which clears the queues.
        if (mConnected && mBluetoothGatt != null) {
            mCallbacks.onDeviceDisconnecting(mBluetoothGatt.getDevice());
            mBluetoothGatt.disconnect();
            return true;
        }
        return false;
    }

    /**
     * Drops the link at once and reports nothing. The queues are not touched here; the next
     * connect replaces the callback object that holds them.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Adds under the callback's lock, then tries to start the request. While the init queue still
     * exists the request waits behind it; otherwise it starts at once when nothing is in flight.
     * Example: with two init requests pending, an enqueued write runs third, after onDeviceReady.
     * Returns false only before the first connect.
     */
    protected boolean enqueue(final Request request) {
        if (mGattCallback == null) return false;
        synchronized (mGattCallback) {
            mGattCallback.mTaskQueue.add(request);
        }
        mGattCallback.nextRequest();
        return true;
    }

    /**
     * Returns false without touching the stack for a missing link, a null characteristic or one
     * without the read property. nextRequest then drops the request and moves on, since no
     * callback will come.
     */
    protected boolean readCharacteristic(final BluetoothGattCharacteristic characteristic) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null) return false;
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) return false;
        return gatt.readCharacteristic(characteristic);
    }

    /**
     * Either write property is enough; the write type already set on the characteristic is used as
     * it is.
     */
    protected boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null) return false;
        if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) return false;
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Turns on local delivery first, then writes the given value to the client configuration
     * descriptor; completion comes through onDescriptorWrite. Returns false when the
     * characteristic has no such descriptor.
     */
    private boolean enableNotifications(final BluetoothGattCharacteristic characteristic, final byte[] value) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null) return false;
        gatt.setCharacteristicNotification(characteristic, true);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
        if (descriptor == null) return false;
        descriptor.setValue(value);
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * Null when there is no link, no battery service or no level characteristic; it is looked up
     * only when the battery request starts, after discovery.
     */
    private BluetoothGattCharacteristic batteryLevelCharacteristic() {
        final BluetoothGatt gatt = mBluetoothGatt;
        final BluetoothGattService service = gatt == null ? null : gatt.getService(BATTERY_SERVICE);
        return service == null ? null : service.getCharacteristic(BATTERY_LEVEL_CHARACTERISTIC);
    }

    /**
     * One queued operation; its fields are fixed at creation and read by start.
     */
    protected static final class Request {
        enum Type {WRITE, READ, ENABLE_NOTIFICATIONS, ENABLE_INDICATIONS, ENABLE_BATTERY_NOTIFICATIONS}

        final Type type;
        final BluetoothGattCharacteristic characteristic;
        final byte[] value;

        private Request(final Type type, final BluetoothGattCharacteristic characteristic, final byte[] value) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
        }

        /**
         * Copies value[offset, offset+length) so the caller may reuse its buffer. Example: a
         * 500-byte buffer goes out as offset 0 length 244, then offset 244 length 244, then offset
         * 488 length 12. Bounds outside the array make arraycopy throw.
         */
        public static Request newWriteRequest(final BluetoothGattCharacteristic characteristic, final byte[] value, final int offset, final int length) {
            final byte[] copy = new byte[length];
            System.arraycopy(value, offset, copy, 0, length);
            return new Request(Type.WRITE, characteristic, copy);
        }

        public static Request newReadRequest(final BluetoothGattCharacteristic characteristic) {
            return new Request(Type.READ, characteristic, null);
        }

        public static Request newEnableNotificationsRequest(final BluetoothGattCharacteristic characteristic) {
            return new Request(Type.ENABLE_NOTIFICATIONS, characteristic, null);
        }

        public static Request newEnableIndicationsRequest(final BluetoothGattCharacteristic characteristic) {
            return new Request(Type.ENABLE_INDICATIONS, characteristic, null);
        }

        /**
         * Carries no characteristic; start looks it up and asks
         * shouldEnableBatteryLevelNotifications when the request runs.
         */
        public static Request newEnableBatteryLevelNotificationsRequest() {
            return new Request(Type.ENABLE_BATTERY_NOTIFICATIONS, null, null);
        }
    }

    /**
     * Holds the queue state for one connection. Each field below is read and written under this
     * object's monitor, because stack callbacks and enqueue callers may run on different threads.
     */
    protected abstract class BleManagerGattCallback extends BluetoothGattCallback {
        private final Deque<Request> mTaskQueue = new LinkedList<>();
        /**
         * Non-null from service discovery until it is drained; while it exists, nextRequest polls
         * it instead of the task queue.
         */
        private Deque<Request> mInitQueue;
        /**
         * Set when a request has started and its completion callback is still awaited.
         */
        private boolean mOperationInProgress;
        /**
         * Set while a nextRequest loop runs, so nested or concurrent calls return at once and
         * leave the work to that loop.
         */
        private boolean mStarting;

        /**
         * Called once per discovery; a null result counts as an empty queue, which makes the
         * device ready at once.
         */
        protected abstract Deque<Request> initGatt(final BluetoothGatt gatt);

        /**
         * A false result reports onDeviceNotSupported and disconnects as if by the user.
         */
        protected abstract boolean isRequiredServiceSupported(final BluetoothGatt gatt);

        protected boolean isOptionalServiceSupported(final BluetoothGatt gatt) {
            return false;
        }

        /**
         * Runs after the queues are cleared and before mCallbacks hears of the disconnect.
         */
        protected abstract void onDeviceDisconnected();

        protected void onCharacteristicNotified(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicIndicated(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        }

        /**
         * Like the other hooks, it is called on success after the operation is marked done and
         * before nextRequest, so it may enqueue a follow-up that runs in turn.
         */
        protected void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        }

        /**
         * Starts the next request unless one is in flight. Safe to call from a hook while the base
         * handles the same callback; the shadowed stack answers inside the call, so the loop
         * rather than recursion carries on past requests that finish at once or can't start.
         */
        protected void nextRequest() {
            // The first check and set happen under the lock, so only one loop runs at a time.
            synchronized (this) {
                if (mOperationInProgress || mStarting) return;
                mStarting = true;
            }
            try {
                while (true) {
                    final Request request;
                    final boolean init;
                    synchronized (this) {
                        // A started request is awaiting its callback, and that callback calls
                        // nextRequest again.
                        if (mOperationInProgress) return;
                        init = mInitQueue != null;
                        // Init requests come first; the task queue is read only once the init
                        // queue is gone.
                        request = init ? mInitQueue.poll() : mTaskQueue.poll();
                        // An emptied init queue is dropped and the device is reported ready once;
                        // an empty task queue simply ends the loop. Example: initGatt returns two
                        // requests. They start one per completion callback, and the third pass
                        // finds none, sets mInitQueue to null, reports ready and continues into
                        // the task queue.
                        if (request == null) {
                            if (!init) return;
                            mInitQueue = null;
                        } else {
                            mOperationInProgress = true;
                        }
                    }
                    if (request == null) {
                        mCallbacks.onDeviceReady(mBluetoothGatt.getDevice());
                        continue;
                    }
                    // A request that could not start produces no callback, so the flag is cleared
                    // here and the loop moves to the next one; the failed request is dropped
                    // without an error report.
                    if (!start(request)) {
                        synchronized (this) {
                            mOperationInProgress = false;
                        }
                    }
                }
            } finally {
                // Cleared even when a callback throws, so later calls are not locked out.
                synchronized (this) {
                    mStarting = false;
                }
            }
        }

        /**
         * Returns true only when the stack accepted an operation whose completion callback will
         * call nextRequest.
         */
        private boolean start(final Request request) {
            switch (request.type) {
                case WRITE:
                    if (request.characteristic == null) return false;
                    // The value is put on the characteristic object just before its own write, so
                    // requests queued for the same characteristic keep their separate data.
                    request.characteristic.setValue(request.value);
                    return writeCharacteristic(request.characteristic);
                case READ:
                    return readCharacteristic(request.characteristic);
                case ENABLE_NOTIFICATIONS:
                    return enableNotifications(request.characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                case ENABLE_INDICATIONS:
                    return enableNotifications(request.characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                case ENABLE_BATTERY_NOTIFICATIONS:
                    // False when the device lacks the battery level characteristic or the
                    // callbacks decline, and the request is then skipped.
                    final BluetoothGattCharacteristic battery = batteryLevelCharacteristic();
                    if (battery == null || !mCallbacks.shouldEnableBatteryLevelNotifications(mBluetoothGatt.getDevice()))
                        return false;
                    return enableNotifications(battery, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            return false;
        }

        private void operationDone() {
            synchronized (this) {
                mOperationInProgress = false;
            }
        }

        /**
         * On success it marks the link up and asks for the MTU. On disconnect it clears the queues
         * and the in-flight flag under the lock, so a stale operation cannot stall the next
         * connection. It then reports one of three cases: a user disconnect, which also closes the
         * client; a link lost after connecting; or a failed attempt, with an error when the status
         * is not success. In the last two cases the client stays open until the next connect
         * closes it.
         */
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            final BluetoothDevice device = gatt.getDevice();
            // A failed status together with STATE_CONNECTED falls through to the error branch at
            // the end.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                mCallbacks.onDeviceConnected(device);
                // Services are discovered once the MTU is settled (or at once when it can't be asked).
                if (!gatt.requestMtu(MTU)) gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before clearing, to tell a lost link from an attempt that never connected.
                final boolean wasConnected = mConnected;
                mConnected = false;
                synchronized (this) {
                    mTaskQueue.clear();
                    mInitQueue = null;
                    mOperationInProgress = false;
                }
                onDeviceDisconnected();
                if (mUserDisconnected) {
                    mCallbacks.onDeviceDisconnected(device);
                    close();
                } else if (wasConnected) {
                    mCallbacks.onLinklossOccur(device);
                    mCallbacks.onDeviceDisconnectedRestart(device);
                } else {
                    if (status != BluetoothGatt.GATT_SUCCESS)
                        mCallbacks.onError(device, "Error on connection state change", status);
                    mCallbacks.onDeviceDisconnectedRestart(device);
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(device, "Error on connection state change", status);
            }
        }

        /**
         * A failed discovery is only reported: the link stays up with no init queue, so
         * onDeviceReady never fires. An unsupported device is disconnected as if by the user,
         * which closes the client.
         */
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            final BluetoothDevice device = gatt.getDevice();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(device, "Error on discovering services", status);
                return;
            }
            if (!isRequiredServiceSupported(gatt)) {
                mCallbacks.onDeviceNotSupported(device);
                disconnect();
                return;
            }
            final boolean optional = isOptionalServiceSupported(gatt);
            mCallbacks.onServicesDiscovered(device, optional);
            // Set under the lock because enqueue callers may be running nextRequest at the same
            // moment.
            synchronized (this) {
                mInitQueue = initGatt(gatt);
                if (mInitQueue == null) mInitQueue = new LinkedList<>();
            }
            nextRequest();
        }

        /**
         * Each completion handler clears the in-flight flag first, reports a failure without
         * retrying and always moves the queue on.
         */
        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            operationDone();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicRead(gatt, characteristic);
            } else {
                mCallbacks.onError(gatt.getDevice(), "Error on reading characteristic", status);
            }
            nextRequest();
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            operationDone();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicWrite(gatt, characteristic);
            } else {
                mCallbacks.onError(gatt.getDevice(), "Error on writing characteristic", status);
            }
            nextRequest();
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            operationDone();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(gatt.getDevice(), "Error on writing descriptor", status);
            }
            nextRequest();
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // The battery level is the first byte read as an unsigned 8-bit value, and it goes
            // only to mCallbacks, not to the profile hooks.
            if (BATTERY_LEVEL_CHARACTERISTIC.equals(characteristic.getUuid())) {
                final Integer level = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if (level != null) mCallbacks.onBatteryValueReceived(gatt.getDevice(), level);
                return;
            }
            // Indications also go to onCharacteristicNotified, where the profiles handle their data.
            final BluetoothGattDescriptor cccd = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
            // The descriptor's locally held value, as enableNotifications set it, tells whether
            // indications were asked for; a missing descriptor or value counts as a plain
            // notification.
            final byte[] config = cccd == null ? null : cccd.getValue();
            if (config != null && config.length > 0 && config[0] == BluetoothGattDescriptor.ENABLE_INDICATION_VALUE[0]) {
                onCharacteristicIndicated(gatt, characteristic);
            }
            onCharacteristicNotified(gatt, characteristic);
        }

        /**
         * Discovery starts whatever the status, so a refused MTU still leads to the init queue.
         */
        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            Log.i(TAG, "MTU " + mtu + ", status " + status);
            gatt.discoverServices();
        }
    }
}
