/*
 * Drives a BLE link to a watch on top of LwBleManager. Commands go out in 500-byte writes on a
 * custom write characteristic, and replies come back by repeated reads of a read characteristic.
 * Reads are first triggered by an "ios indication" notification and reassembled from a header
 * frame carrying the total length. Completed messages go to WatchBleManagerCallbacks as
 * onCommandSent then onDataReceived. Service discovery caches the characteristics, and
 * disconnection clears them. Separately, the standard Immediate Alert and Link Loss services get
 * one-byte alert levels written for find-me and link-loss alarms.
 */
package com.prileren.android.tsport3.watch;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

public class WatchBleManager extends LwBleManager<WatchBleManagerCallbacks> {
    /**
     * Prefix that marks the first frame of a multi-read message; its bytes 18 and 19 carry the
     * payload length.
     */
    private static final String HEAD = "rftech_data_header";
    private static final String TAG = "WatchBleManager";

    public static final UUID DOGP_SERVICE_UUID = UUID.fromString("000018B0-0000-1000-8000-00805f9b34fb");
    private static final UUID DOGP_READ_CHARACTERISTIC_UUID = UUID.fromString("00002BB0-0000-1000-8000-00805f9b34fb");
    private static final UUID DOGP_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002BB1-0000-1000-8000-00805f9b34fb");
    public static final UUID IMMEDIATE_ALERT_SERVICE_UUID = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    public static final UUID LINKLOSS_SERVICE_UUID = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
    private static final UUID ALERT_LEVEL_CHARACTERISTIC_UUID = UUID.fromString("00002A06-0000-1000-8000-00805f9b34fb");
    /**
     * One-byte Alert Level values; MILD_ALERT is not written anywhere in this class.
     */
    private final static byte[] HIGH_ALERT = {0x02};
    private final static byte[] MILD_ALERT = {0x01};
    private final static byte[] NO_ALERT = {0x00};
    /**
     * Lazily created by getInstance with the first context passed; later contexts are ignored.
     */
    private static WatchBleManager managerInstance = null;
    private BluetoothGattCharacteristic mReadCharacteristic;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * Cleared by reset together with mOutgoingBuffer; neither is read elsewhere in this class.
     */
    private int mBufferOffset;
    private byte[] mOutgoingBuffer;

    private BluetoothGattCharacteristic mAlertLevelCharacteristic, mLinklossCharacteristic;
    /**
     * Record the last level requested through findMe and writeLinkLossAlert, not a value read back
     * from the watch.
     */
    private boolean mFinding, mAlertOn;
    /**
     * Holds the partial payload during read reassembly; null means no message is in progress.
     */
    private byte[] mIncomingBuffer;
    /**
     * Expected payload length from the last header frame, or 0 when idle.
     */
    private int mIncomingBufferLen;

    /**
     * synchronized so concurrent first calls create only one instance; the public constructor can
     * still create others.
     */
    public static synchronized WatchBleManager getInstance(final Context context) {

        if (managerInstance == null) {
            managerInstance = new WatchBleManager(context);
        }
        return managerInstance;
    }

    public WatchBleManager(Context context) {
        super(context);
    }

    @Override
    protected LwBleManager<WatchBleManagerCallbacks>.BleManagerGattCallback getGattCallback() {
        return new MyBleManagerGattCallback();
    }

    @Override
    protected boolean shouldAutoConnect() {
        // 自动重连
        return true;
    }

    /**
     * Silently drops data when the write characteristic is missing, for example before discovery
     * or after disconnect.
     */
    public void send(final byte[] data) {
        if (mWriteCharacteristic == null)
            return;

        // Holding the lock while queueing keeps the chunks of one message together relative to
        // other send calls.
        synchronized (this) {
            // Example: 1200 bytes queue writes at offsets 0, 500 and 1000 with lengths 500, 500
            // and 200.
            for (int i = 0; i < data.length; i += 500) {
                final int length = Math.min(data.length - i, 500);
                enqueue(Request.newWriteRequest(mWriteCharacteristic, data, i, length));
            }
        }
    }

    /**
     * Writes the immediate alert level so that the watch starts or stops alerting.
     *
     * @param findMe true for a high alert, false for no alert
     */
    public void findMe(final boolean findMe) {
        // Does nothing when disconnected, and mFinding then keeps its old value.
        if (!isConnected())
            return;

        if (mAlertLevelCharacteristic != null) {
            mAlertLevelCharacteristic.setValue(findMe ? HIGH_ALERT : NO_ALERT);
            writeCharacteristic(mAlertLevelCharacteristic);
            mFinding = findMe;
        } else {
            Log.e(TAG, "Immediate Alert Level Characteristic is not found");
        }
    }


    /**
     * Returns mAlertOn after the attempt, so it returns the previous state when disconnected or
     * when the link-loss characteristic is absent.
     */
    public boolean toggleLinkLossAlert(final boolean on) {
        writeLinkLossAlert(on);
        return mAlertOn;
    }

    /**
     * 主动断开连接是否报警
     *
     * @param enableAlert
     */
    public void writeLinkLossAlert(final boolean enableAlert) {
        if (!isConnected())
            return;

        // The characteristic comes from isRequiredServiceSupported, so it is non-null on any
        // connection that passed discovery.
        if (mLinklossCharacteristic != null) {
            mLinklossCharacteristic.setValue(enableAlert ? HIGH_ALERT : NO_ALERT);
            writeCharacteristic(mLinklossCharacteristic);
            // Set right after queueing the write, before the watch confirms it.
            mAlertOn = enableAlert;
        } else {
            Log.e(TAG, "Immediate Alert Level Characteristic is not found");
        }
    }

    public boolean isAlertEnabled() {
        return mAlertOn;
    }

    public boolean isFinding() {
        return mFinding;
    }

    /**
     * Drops any half-assembled incoming message so the next read is treated as a fresh start.
     */
    public void reset() {
        mIncomingBuffer = null;
        mIncomingBufferLen = 0;
        mOutgoingBuffer = null;
        mBufferOffset = 0;
    }

    public BluetoothGatt getGatt() {
        return mBluetoothGatt;
    }

    class MyBleManagerGattCallback extends LwBleManager<WatchBleManagerCallbacks>.BleManagerGattCallback {

        /**
         * mReadCharacteristic must already be set by isRequiredServiceSupported, since indications
         * are enabled on it as the only setup step.
         */
        @Override
        protected Deque<Request> initGatt(final BluetoothGatt gatt) {
            final LinkedList<Request> requests = new LinkedList<>();
            requests.add(Request.newEnableIndicationsRequest(mReadCharacteristic));
            return requests;
        }

        /**
         * Needs the read and write characteristics and the Link Loss alert level; a missing one is
         * logged and fails the check.
         */
        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            final BluetoothGattService service = gatt.getService(DOGP_SERVICE_UUID);
            if (service != null) {
                mReadCharacteristic = service.getCharacteristic(DOGP_READ_CHARACTERISTIC_UUID);
                mWriteCharacteristic = service.getCharacteristic(DOGP_WRITE_CHARACTERISTIC_UUID);
            }

            final BluetoothGattService linklossService = gatt.getService(LINKLOSS_SERVICE_UUID);
            if (linklossService != null) {
                mLinklossCharacteristic = linklossService.getCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID);
            }

            if (mReadCharacteristic == null) {
                Log.e(TAG, "mReadCharacteristic=null");
            }
            if (mWriteCharacteristic == null) {
                Log.e(TAG, "mWriteCharacteristic=null");
            }
            if (mLinklossCharacteristic == null) {
                Log.e(TAG, "mLinklossCharacteristic=null");
            }

            // The Immediate Alert service is not required here; it is handled as optional below.
            final boolean isSupported = mReadCharacteristic != null && mWriteCharacteristic != null && mLinklossCharacteristic != null;
            Log.e(TAG, "isRequiredServiceSupported:" + isSupported);
            return isSupported;
        }

        /**
         * Only enables find-me: without it mAlertLevelCharacteristic stays null and findMe logs an
         * error.
         */
        @Override
        protected boolean isOptionalServiceSupported(final BluetoothGatt gatt) {
            final BluetoothGattService immediateAlertService = gatt.getService(IMMEDIATE_ALERT_SERVICE_UUID);
            if (immediateAlertService != null) {
                mAlertLevelCharacteristic = immediateAlertService.getCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID);
            }
            return mAlertLevelCharacteristic != null;
        }

        @Override
        protected void onDeviceDisconnected() {
            // Nulling these makes send, findMe and writeLinkLossAlert no-ops until the next
            // discovery.
            mReadCharacteristic = null;
            mWriteCharacteristic = null;

            mAlertLevelCharacteristic = null;
            mLinklossCharacteristic = null;
            // mFinding and the reassembly buffers are not cleared here; reset does the buffers.
            mAlertOn = false;
        }

        /**
         * Notifications are decoded as text with the platform default charset. Only the listed
         * markers are forwarded raw to onDataReceived, and anything else is just logged.
         */
        @Override
        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG, "\"TA notified characteristic " +
                    LwParserUtils.parse(characteristic.getValue())
                    + "\" received");
            String val = new String(characteristic.getValue());
            if (val.equals("ios indication")) {
                Log.e(TAG, "\"TA notified characteristic\"" + val);
                // This notification starts the read loop; onCharacteristicRead keeps queueing
                // reads until a full message is assembled.
                enqueue(Request.newReadRequest(mReadCharacteristic));
            } else if (val.contains("HRSWITCH,")) {
                mCallbacks.onDataReceived(characteristic.getValue());
            } else if (val.contains("FINDPHONE,")) {
                mCallbacks.onDataReceived(characteristic.getValue());
            } else if (val.contains("HRVAL,")) {
                mCallbacks.onDataReceived(characteristic.getValue());
            }
        }

        /**
         * Indications are logged only; no data is forwarded from here.
         */
        @Override
        public void onCharacteristicIndicated(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG, "\"TA indicated characteristic " +
                    LwParserUtils.parse(characteristic.getValue())
                    + "\" received");
        }

        /**
         * Reassembles one message from successive reads. Example: a header frame of 200 bytes
         * announcing 300 buffers 180 payload bytes and reads again; a following 120-byte read
         * makes 300, and the message is delivered.
         */
        @Override
        protected void onCharacteristicRead(final BluetoothGatt gatt,
                                            final BluetoothGattCharacteristic characteristic) {
            final byte[] data = characteristic.getValue();
            String val = new String(characteristic.getValue());

            Log.e(TAG, "\"TA read characteristic " +
                    LwParserUtils.parse(data)
                    + "\" received" + val);
            // An empty read ends the loop: the queue moves on with no new read queued.
            if (TextUtils.isEmpty(val)) {
                Log.e(TAG, "TA read characteristic is null");
                nextRequest();
                return;
            }
            if (val.startsWith(HEAD) && data.length >= 20) {
                // 包头的第18、19字节为后续数据的总长度
                mIncomingBufferLen = LwParserUtils.bytesToint(new byte[]{data[18], data[19]});
                // A header frame of exactly 20 bytes stores only the length and reads again for
                // the payload.
                if (data.length > 20) {
                    // The whole payload fits in this frame, so it is delivered at once and the
                    // state is cleared.
                    if (mIncomingBufferLen + 20 == data.length) {
                        byte[] realData = new byte[data.length - 20];
                        System.arraycopy(data, 20, realData, 0, realData.length);
                        mCallbacks.onCommandSent(realData);

                        mCallbacks.onDataReceived(realData);
                        mIncomingBufferLen = 0;
                        mIncomingBuffer = null;
                        return;
                    } else if (mIncomingBufferLen + 20 > data.length) {
                        byte[] realData = new byte[data.length - 20];
                        System.arraycopy(data, 20, realData, 0, realData.length);
                        mIncomingBuffer = realData;
                    }
                }


            } else {
                // A non-header frame with no message in progress is delivered alone when its
                // length equals the stored length; otherwise it starts a new buffer.
                if (mIncomingBuffer == null) {
                    if (mIncomingBufferLen == data.length) {
                        mCallbacks.onCommandSent(data);
                        mCallbacks.onDataReceived(data);
                        mIncomingBufferLen = 0;
                        mIncomingBuffer = null;
                        return;
                    } else {
                        mIncomingBuffer = data;
                        // 获取更多数据
                    }
                } else {
                    // 接收完整数据时，mIncomingBuffer 为null
                    mIncomingBuffer = LwParserUtils.byteMerge(mIncomingBuffer, data);
                    // Delivery needs an exact match, and a merged buffer that overshoots the
                    // length keeps reading.
                    if (mIncomingBuffer.length == mIncomingBufferLen) {
                        mCallbacks.onCommandSent(mIncomingBuffer);
                        mCallbacks.onDataReceived(mIncomingBuffer);
                        mIncomingBufferLen = 0;
                        mIncomingBuffer = null;
                        return;
                    }
                    // 获取更多数据
                }

            }
            // Reached whenever a message is still incomplete; each read pulls the next piece.
            enqueue(Request.newReadRequest(mReadCharacteristic));


        }

        /**
         * Only some writes are confirmed to the callbacks; chunked sends and alert levels are not.
         */
        @Override
        protected void onCharacteristicWrite(final BluetoothGatt gatt,
                                             final BluetoothGattCharacteristic characteristic) {
            final byte[] data = characteristic.getValue();
            String val = new String(data);

            Log.e(TAG, "\" TA write characteristic  " +
                    LwParserUtils.parse(data)
                    + "\" " + val + " sent");

            if (characteristic.getValue() == null)
                return;

            // One-byte writes are the alert levels from findMe and writeLinkLossAlert, so they are
            // never reported as commands.
            if (characteristic.getValue().length == 1) {
                // 单字节的告警级别写入，忽略
                return;
            }

            // Only writes containing one of these markers reach onCommandSent; other command
            // writes complete silently.
            if (val.contains("LANG,SET,") || val.contains("RET,1") || val.contains("RET,2")
                    || val.contains("RET,3") || val.contains("RET,4")) {
                mCallbacks.onCommandSent(data);
            }
        }
    }

}
