/*
 * Drives a Bluetooth LE link to a watch: it finds the characteristics of one custom service and
 * the standard alert services, enables notifications on four of them, and sends commands by
 * splitting byte arrays into queued write requests. Notifications pass through
 * onCharacteristicNotified, which reads an ASCII header and a length field, holds partial replies
 * in notifyRecivedData across packets, and hands each complete reply to mCallbacks.onDataReceived.
 * The characteristic fields are shared state: isRequiredServiceSupported and
 * isOptionalServiceSupported fill them, initGatt and the send methods read them, and
 * onDeviceDisconnected nulls them. Each write callback with more than one byte calls nextRequest,
 * which moves the write queue on.
 */
package com.prileren.android.tsport3.s29;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.tsport3.presentation.model.NotifyRecivedData;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class WatchS29BleManager extends LwBleManager<WatchS29BleManagerCallbacks> {
	/* metadata callback*/
	public static final String HEADER_DEVICE_INFO = "DEVICEINFO";
	public static final String HEADER_GET_STEPS = "STEPINFO";
	public static final String HEADER_FIT_GET_FILE = "GETFILE";
	public static final String HEADER_FIT_GET_FILER = "GETFILER";
	public static final String HEADER_FIT_DAILY_LIST = "DAILYLIST";
	public static final String HEADER_FIT_SPORT_LIST = "SPORTLIST";
	public static final String HEADER_FIT_SLEEP_LIST = "SLEEPLIST";
	public static final String HEADER_GETSETTING = "GETSETTING";
	public final static String HEADER_MUSIC_CONTROL = "MUSICCONTROL";
	public final static String HEADER_INCOMINGCALL = "INCOMINGCALL";
	public final static String HEADER_FINDPHONE_0 = "FINDPHONE,0";
	public final static String HEADER_FINDPHONE_1 = "FINDPHONE,1";
	public final static String HEADER_SETTINGS = "WATCHSETTING";
	public final static String HEADER_GPSSTART = "GPSSTART";
	public final static String HEADER_GPSSTOP = "GPSSTOP";
	public final static String HEADER_SUPPORT_LANGUAGES = "LANGUAGELIST";
	public final static String FW_OFFLINE_UBX_REQ = "ASSISTNOWOFREQ";
	public final static String FW_OFFLINE_UBX = "ASSISTNOWOF";
	public final static String FW_ONLINE_UBX_REQ = "ASSISTNOWONREQ";
	public final static String FW_ONLINE_UBX = "ASSISTNOWON";
	public final static String FW_HEADER = "RFFWS,";
	private static final String TAG = "WatchS29BleManager";
	private static final UUID DOGP_SERVICE_UUID = UUID.fromString("000018c0-0000-1000-8000-00805f9b34fb");
	/**
	 * The notify and write UUIDs here are equal, so both OTA fields point at the same
	 * characteristic; the same holds for the get-data pair, which both use the 2cc1 UUID.
	 */
	private static final UUID OTA_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("00002cc3-0000-1000-8000-00805f9b34fb");
	private static final UUID OTA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002cc3-0000-1000-8000-00805f9b34fb");
	public static final UUID GET_DATA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002cc1-0000-1000-8000-00805f9b34fb");
	public static final UUID SETTINGS_NOTIFY_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002cc0-0000-1000-8000-00805f9b34fb");
	public static final UUID PUSH_CHARACTERISTIC_UUID = UUID.fromString("00002cc2-0000-1000-8000-00805f9b34fb");
	// Support for Find Me locator
	/**
	 * The Immediate Alert Service UUID
	 */
	public final static UUID IMMEDIATE_ALERT_SERVICE_UUID = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
	/**
	 * The Link Loss Service UUID
	 */
	public final static UUID LINKLOSS_SERVICE_UUID = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
	/**
	 * The Alert Level Characteristic UUID
	 */
	private final static UUID ALERT_LEVEL_CHARACTERISTIC_UUID = UUID.fromString("00002A06-0000-1000-8000-00805f9b34fb");
	// Data writing
	@SuppressWarnings("unused")
	private int mBufferOffset;
	@SuppressWarnings("unused")
	private byte[] mOutgoingBuffer;
	private byte[] mWaitingBuffer;
	// Dog package service
	private BluetoothGattCharacteristic mOTANotifyCharacteristic, mOTAWriteCharacteristic, getWriteCharacteristic, getNotifyCharacteristich, mSettingsCharacteristic, mPushCharacteristic;
	private BluetoothGattCharacteristic mAlertLevelCharacteristic, mLinklossCharacteristic;
	/* Alert Levels */
	private final static byte[] HIGH_ALERT = new byte[]{0x02};
	private final static byte[] MILD_ALERT = new byte[]{0x01};
	private final static byte[] NO_ALERT = new byte[]{0x00};
	/**
	 * mFinding is not cleared on disconnect, while mAlertOn is, so isFinding can still report true
	 * after the link drops.
	 */
	private boolean mFinding;
	private boolean mAlertOn;
	/**
	 * 单例模式
	 */
	private static WatchS29BleManager managerInstance = null;

	/**
	 * Lazily creates one shared instance under the class lock; only the first caller's context is
	 * kept and later contexts are ignored, though the public constructor can still build separate
	 * instances.
	 */
	public static synchronized WatchS29BleManager getInstance(final Context context) {
		if (managerInstance == null) {
			managerInstance = new WatchS29BleManager(context);
		}
		return managerInstance;
	}

	/**
	 * BleManager constructor
	 *
	 * @param context a context
	 */
	public WatchS29BleManager(final Context context) {
		super(context);
	}

	@Override
	protected LwBleManager<WatchS29BleManagerCallbacks>.BleManagerGattCallback getGattCallback() {
		return new MyBleManagerGattCallback();
	}

	class MyBleManagerGattCallback extends LwBleManager<WatchS29BleManagerCallbacks>.BleManagerGattCallback {
		/**
		 * Reply still being assembled from several notifications, or null when none is pending; it
		 * records the source UUID, the bytes so far and the expected total length.
		 */
		NotifyRecivedData notifyRecivedData;

		@Override
		protected Deque<Request> initGatt(final BluetoothGatt gatt) {
			// Reads characteristic fields that isRequiredServiceSupported sets, so discovery must
			// fill them before these requests are built; the four notification enables are queued
			// in this order.
			final LinkedList<Request> requests = new LinkedList<>();
			requests.add(Request.newEnableNotificationsRequest(mOTANotifyCharacteristic));
			requests.add(Request.newEnableNotificationsRequest(getNotifyCharacteristich));
			requests.add(Request.newEnableNotificationsRequest(mSettingsCharacteristic));
			requests.add(Request.newEnableNotificationsRequest(mPushCharacteristic));
			return requests;
		}

		@Override
		protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
			// Only prints every discovered service and the custom service's characteristics; no
			// state changes here.
			Iterator<BluetoothGattService> iter = gatt.getServices().iterator();
			while (iter.hasNext()) {
				BluetoothGattService element = iter.next();
				List<BluetoothGattCharacteristic> charas = element.getCharacteristics();
				System.out.println("Discovered Service：" + element.getUuid());
				if (element.getUuid().equals(WatchS29BleManager.DOGP_SERVICE_UUID)) {
					Iterator<BluetoothGattCharacteristic> charasIter = charas.iterator();
					while (charasIter.hasNext()) {
						BluetoothGattCharacteristic element2 = charasIter.next();
						System.out.println("characteristic: " + element2.getUuid());
					}
				}
			}
			final BluetoothGattService service = gatt.getService(DOGP_SERVICE_UUID);
			if (service != null) {
				mOTANotifyCharacteristic = service.getCharacteristic(OTA_NOTIFY_CHARACTERISTIC_UUID);
				mOTAWriteCharacteristic = service.getCharacteristic(OTA_WRITE_CHARACTERISTIC_UUID);
				getWriteCharacteristic = service.getCharacteristic(GET_DATA_WRITE_CHARACTERISTIC_UUID);
				getNotifyCharacteristich = service.getCharacteristic(GET_DATA_WRITE_CHARACTERISTIC_UUID);
				mSettingsCharacteristic = service.getCharacteristic(SETTINGS_NOTIFY_WRITE_CHARACTERISTIC_UUID);
				mPushCharacteristic = service.getCharacteristic(PUSH_CHARACTERISTIC_UUID);
			}
			BluetoothGattService _service = gatt.getService(LINKLOSS_SERVICE_UUID);
			if (_service != null) {
				mLinklossCharacteristic = _service.getCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID);
			}
			// Only the OTA pair and the settings characteristic are required; a device without the
			// get-data or push characteristic still passes, and sendGet then returns false.
			boolean res = mOTANotifyCharacteristic != null && mOTAWriteCharacteristic != null && mSettingsCharacteristic != null ? true : false;
			Log.e(TAG, "isRequiredServiceSupported:" + res);
			return res;
		}

		@Override
		protected boolean isOptionalServiceSupported(final BluetoothGatt gatt) {
			BluetoothGattService alertService = gatt.getService(IMMEDIATE_ALERT_SERVICE_UUID);
			if (alertService != null) {
				mAlertLevelCharacteristic = alertService.getCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID);
			}
			// Stays true after a disconnect only if the field was set again, since
			// onDeviceDisconnected nulls it.
			return mAlertLevelCharacteristic != null;
		}

		@Override
		protected void onDeviceDisconnected() {
			// Clearing notifyRecivedData drops any half-built reply, so the first notification
			// after a reconnect is parsed as a fresh header.
			mOTANotifyCharacteristic = null;
			getNotifyCharacteristich = null;
			getWriteCharacteristic = null;
			mOTAWriteCharacteristic = null;
			mSettingsCharacteristic = null;
			mPushCharacteristic = null;
			mAlertLevelCharacteristic = null;
			mLinklossCharacteristic = null;
			mAlertOn = false;
			notifyRecivedData = null;
		}

		@Override
		protected void onCharacteristicNotified(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			final byte[] data = characteristic.getValue();
			if (data == null) {
				return;
			}
			Log.e(TAG, "\"TA notified characteristic " + LwParserUtils.parse(characteristic.getValue()) + "\" received");
			// A pending reply only grows from its own characteristic; a packet from another
			// characteristic goes to the header branch and can replace the pending reply.
			if (notifyRecivedData != null && characteristic.getUuid().equals(notifyRecivedData.uuid)) {
				notifyRecivedData.mRecvData = LwParserUtils.byteMerge(notifyRecivedData.mRecvData, data);
				// Uses >= so a final packet that overshoots the expected length still completes
				// the reply, and the extra bytes are delivered with it.
				if (notifyRecivedData.mRecvData.length >= notifyRecivedData.dataLength) {
					mCallbacks.onDataReceived(characteristic, notifyRecivedData.mRecvData);
					notifyRecivedData = null;
				}
			} else {
				// The list checks require more than 12 bytes, so bytes 10 and 11 exist. If
				// LwParserUtils.bytesToint reads them as 100, the total is 113 bytes, so a 20-byte
				// first packet stays pending until 93 more bytes arrive.
				if (isDailyFitCallback(data) || isRunFitCallback(data) || isSleepCallback(data)) {
					notifyRecivedData = new NotifyRecivedData(data, characteristic.getUuid());
					notifyRecivedData.dataLength = 13 + LwParserUtils.bytesToint(new byte[]{data[10], data[11]});
					if (notifyRecivedData.dataLength == data.length) {
						mCallbacks.onDataReceived(characteristic, data);
						notifyRecivedData = null;
					}
				} else if (isFitFileCallback(data)) {
					// isFitFileCallback only ensures more than 7 bytes, so byte 8 must be checked
					// first, and bytes 12+n and 13+n must also exist. With n = 5 that needs at
					// least 19 bytes; if those two bytes read as 40, the total is 15 + 5 + 40 =
					// 60.
					if (data.length < 9 || data.length < 14 + (data[8] & 0xff)) {
						Log.e(TAG, "Incomplete file header, length=" + data.length);
						return;
					}
					notifyRecivedData = new NotifyRecivedData(data, characteristic.getUuid());
					int payloadLength = data[8] & 0xff;
					int dataLenght = LwParserUtils.bytesToint(new byte[]{data[12 + payloadLength], data[13 + payloadLength]});
					notifyRecivedData.dataLength = 15 + payloadLength + dataLenght;
					if (notifyRecivedData.dataLength == data.length) {
						mCallbacks.onDataReceived(characteristic, data);
						notifyRecivedData = null;
					}
				} else if (isDeviceInfoCallback(data)) {
					notifyRecivedData = new NotifyRecivedData(data, characteristic.getUuid());
					// isDeviceInfoCallback ensures byte 10 exists; it is read unsigned, so a value
					// of 50 gives a 62-byte reply.
					notifyRecivedData.dataLength = 12 + (data[10] & 0xff);
					if (notifyRecivedData.dataLength == data.length) {
						mCallbacks.onDataReceived(characteristic, data);
						notifyRecivedData = null;
					}
				} else if (isGetSettingsCallback(data)) {
					// The header check only ensures 11 bytes, but the length field spans bytes 11
					// and 12, hence the 13-byte minimum; a field read as 30 gives a 44-byte reply.
					if (data.length < 13) {
						Log.e(TAG, "Incomplete settings header, length=" + data.length);
						return;
					}
					notifyRecivedData = new NotifyRecivedData(data, characteristic.getUuid());
					notifyRecivedData.dataLength = 14 + LwParserUtils.bytesToint(new byte[]{data[11], data[12]});
					if (notifyRecivedData.dataLength == data.length) {
						mCallbacks.onDataReceived(characteristic, data);
						notifyRecivedData = null;
					}
				} else if (isStepInfoCallback(data)) {
					notifyRecivedData = new NotifyRecivedData(data, characteristic.getUuid());
					// Byte 8 exists because isStepInfoCallback requires more than 8 bytes; a value
					// of 20 gives a 30-byte reply.
					notifyRecivedData.dataLength = 10 + (data[8] & 0xff);
					if (notifyRecivedData.dataLength == data.length) {
						mCallbacks.onDataReceived(characteristic, data);
						notifyRecivedData = null;
					}
				} else {
					// Any other packet is delivered as is, with no buffering.
					mCallbacks.onDataReceived(characteristic, data);
				}
			}
		}

		@Override
		public void onCharacteristicIndicated(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			Log.e(TAG, "\"TA indicated characteristic " + LwParserUtils.parse(characteristic.getValue()) + "\" received");
		}

		@Override
		protected void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			Log.e(TAG, "\"TA read characteristic " + LwParserUtils.parse(characteristic.getValue()) + "\" received");
		}

		@Override
		protected void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			final byte[] data = characteristic.getValue();
			if (data == null) {
				return;
			}
			// One-byte writes, such as the alert levels from findMe and writeLinkLossAlert, return
			// before nextRequest, so they do not move the queue on.
			if (data.length == 1) {
				return;
			}
			Log.e(TAG, "\" TA write characteristic  " + LwParserUtils.parse(data) + "\"  length=" + data.length + " sent");
			nextRequest();
		}
	}

	// 设置消息
	public void sendSetting(byte[] data) {
		if (mSettingsCharacteristic == null) {
			return;
		}
		// Locking the instance keeps the chunks of one message together in the queue when several
		// threads send at once. An empty array queues nothing, and a null array throws
		// NullPointerException once the characteristic check passes.
		synchronized (this) {
			// Send the buffer in chunks of up to MAX_PACKET_SIZE bytes
			int offset = 0;
			while (offset < data.length) {
				final int packetSize = Math.min(data.length - offset, WatchS29BleManager.MAX_PACKET_SIZE);
				enqueue(Request.newWriteRequest(mSettingsCharacteristic, data, offset, packetSize));
				offset += packetSize;
			}
		}
	}

	// 发送消息
	public void sendPush(byte[] data) {
		if (mPushCharacteristic == null) {
			return;
		}
		synchronized (this) {
			// Send the buffer in chunks of up to MAX_PACKET_SIZE bytes
			int offset = 0;
			while (offset < data.length) {
				final int packetSize = Math.min(data.length - offset, WatchS29BleManager.MAX_PACKET_SIZE);
				enqueue(Request.newWriteRequest(mPushCharacteristic, data, offset, packetSize));
				offset += packetSize;
			}
		}
	}

	// 获取数据
	public boolean sendGet(byte[] data) {
		// True only means the chunks were queued, not that the watch received them; false means
		// the get-data characteristic was not found.
		if (getWriteCharacteristic == null) {
			return false;
		}
		synchronized (this) {
			// Send the buffer in chunks of up to MAX_PACKET_SIZE bytes
			int offset = 0;
			while (offset < data.length) {
				final int packetSize = Math.min(data.length - offset, WatchS29BleManager.MAX_PACKET_SIZE);
				enqueue(Request.newWriteRequest(getWriteCharacteristic, data, offset, packetSize));
				offset += packetSize;
			}
		}
		return true;
	}

	// 发送升级数据
	public void sendOTA(byte[] data) {
		// Logs the whole payload even when the OTA characteristic is missing and nothing is sent.
		Log.i("sendOTA", "" + LwParserUtils.parse(data));
		if (mOTAWriteCharacteristic == null) {
			return;
		}
		synchronized (this) {
			// Send the buffer in chunks of up to 220 bytes
			int offset = 0;
			while (offset < data.length) {
				// OTA chunks are capped at 220 bytes rather than MAX_PACKET_SIZE: a 500-byte image
				// part is queued as 220, 220 and 60 bytes.
				final int packetSize = Math.min(data.length - offset, 220);
				enqueue(Request.newWriteRequest(mOTAWriteCharacteristic, data, offset, packetSize));
				offset += packetSize;
			}
		}
	}

	// Writes the immediate alert level to the peer device
	public void findMe(boolean enabled) {
		if (!isConnected()) {
			return;
		}
		if (mAlertLevelCharacteristic != null) {
			// Only the high and none levels are written. mFinding changes right after the write is
			// issued, and nothing changes when the device is not connected or the service is
			// missing.
			mAlertLevelCharacteristic.setValue(enabled ? HIGH_ALERT : NO_ALERT);
			writeCharacteristic(mAlertLevelCharacteristic);
			mFinding = enabled;
		} else {
			Log.e(TAG, "Immediate Alert Level Characteristic is not found");
		}
	}

	/**
	 * Sets the Link Loss alert on the peer device.
	 */
	public boolean toggleLinkLossAlert(final boolean alertOn) {
		// Returns mAlertOn after the attempt; if the device is not connected or has no Link Loss
		// characteristic, the caller gets the previous state back instead of alertOn.
		writeLinkLossAlert(alertOn);
		return mAlertOn;
	}

	public void writeLinkLossAlert(final boolean alertOn) {
		if (!isConnected()) {
			return;
		}
		if (mLinklossCharacteristic != null) {
			mLinklossCharacteristic.setValue(alertOn ? HIGH_ALERT : NO_ALERT);
			writeCharacteristic(mLinklossCharacteristic);
			mAlertOn = alertOn;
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
	 * Only rewinds mBufferOffset; the reply in notifyRecivedData and any queued writes stay as
	 * they are.
	 */
	public void reset() {
		mBufferOffset = 0;
	}

	@Override
	protected boolean shouldAutoConnect() {
		// If you want to connect to the device using autoConnect flag = true, return true here.
		return true;
	}

	private boolean isDeviceInfoCallback(byte[] data) {
		if (data == null) {
			return false;
		}
		// Decodes the first 10 bytes with the platform default charset and compares them with the
		// header; the length test also guarantees that byte 10, used for the device-info length,
		// exists.
		return data.length > 10 && HEADER_DEVICE_INFO.equals(new String(data, 0, 10));
	}

	private boolean isGetSettingsCallback(byte[] data) {
		if (data == null) {
			return false;
		}
		// Same 10-byte prefix test for the settings reply; its length field at bytes 11 and 12 is
		// bounds-checked separately by the caller.
		return data.length > 10 && HEADER_GETSETTING.equals(new String(data, 0, 10));
	}

	private boolean isStepInfoCallback(byte[] data) {
		if (data == null) {
			return false;
		}
		// Matches an 8-byte prefix, and the length test guarantees that byte 8, the step reply's
		// length byte, exists.
		return data.length > 8 && HEADER_GET_STEPS.equals(new String(data, 0, 8));
	}

	private boolean isFitFileCallback(byte[] data) {
		if (data == null) {
			return false;
		}
		// Compares only a 7-byte prefix, so replies that start with the longer file header also
		// match and are parsed with the same layout.
		return data.length > 7 && HEADER_FIT_GET_FILE.equals(new String(data, 0, 7));
	}

	private boolean isDailyFitCallback(byte[] data) {
		if (data == null) {
			return false;
		}
		// The three list checks compare 9 bytes but require more than 12, which covers the
		// two-byte length field at bytes 10 and 11 that the caller reads.
		return data.length > 12 && HEADER_FIT_DAILY_LIST.equals(new String(data, 0, 9));
	}

	private boolean isRunFitCallback(byte[] data) {
		if (data == null) {
			return false;
		}
		return data.length > 12 && HEADER_FIT_SPORT_LIST.equals(new String(data, 0, 9));
	}

	private boolean isSleepCallback(byte[] data) {
		if (data == null) {
			return false;
		}
		return data.length > 12 && HEADER_FIT_SLEEP_LIST.equals(new String(data, 0, 9));
	}

	private boolean isOTACallback(byte[] data) {
		if (data == null) {
			return false;
		}
		return data.length > FW_HEADER.length() + 8 && FW_HEADER.equals(new String(data, 0, FW_HEADER.length()));
	}

	private boolean isSettingsCallback(byte[] data) {
		if (data == null) {
			return false;
		}
		return data.length == HEADER_SETTINGS.length() + 3 && HEADER_SETTINGS.equals(new String(data, 0, HEADER_SETTINGS.length()));
	}

}
