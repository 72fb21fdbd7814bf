package com.prileren.android.tsport3.fit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

/**
 * FitBleManager class performs BluetoothGatt operations for connection, service
 * discovery, enabling indication and writing the TA and OTA characteristics.
 */
public class FitBleManager extends LwBleManager<FitBleManagerCallbacks> {
	private final static String TAG = "FitBleManager";

	/** The maximum packet size is 512 bytes. */
	private static final int MAX_PACKET_SIZE = 512;

	/** TA service UUID */
	public final static UUID TA_SERVICE_UUID = UUID.fromString("000018B0-0000-1000-8000-00805f9b34fb");
	/** TA read characteristic UUID */
	private final static UUID TA_READ_CHARACTERISTIC_UUID = UUID.fromString("00002BB0-0000-1000-8000-00805f9b34fb");
	/** TA write characteristic UUID */
	private final static UUID TA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002BB1-0000-1000-8000-00805f9b34fb");

	/** OTA service UUID */
	public final static UUID OTA_SERVICE_UUID = UUID.fromString("000018c0-0000-1000-8000-00805f9b34fb");
	/** Ota indicate characteristic UUID */
	public final static UUID OTA_INDICATE_CHARACTERISTIC_UUID = UUID.fromString("00002cc0-0000-1000-8000-00805f9b34fb");
	/** Ota write characteristic UUID */
	private final static UUID OTA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002cc1-0000-1000-8000-00805f9b34fb");

	/** TA write and read characteristics */
	private BluetoothGattCharacteristic mBTCWriteCharacteristic, mBTCReadCharacteristic;
	/** byte message to send */
	private byte[] mBValue;
	/** User command -> bytes length */
	private int mCommandLength = 0;
	/** User command -> bytes offset */
	private int mSendOffset = 0;

	/** Fit manager singleton */
	private static FitBleManager managerInstance = null;

	private byte[] mOTAOutgoingBuffer;
	private int mOTABufferOffset;
	private BluetoothGattCharacteristic mOtaWriteCharacteristic, mOtaIndicateCharacteristic;
	/**
	 * Returns the singleton implementation of FitBleManager.
	 *
	 * @param context a context used to create Bluetooth instance
	 * @return the FitBleManager instance
	 */
	public static synchronized FitBleManager getInstance(final Context context) {
		if (managerInstance == null) {
			// Create a new instance of manager
			managerInstance = new FitBleManager(context);
		}
		return managerInstance;
	}

	/**
	 * Constructor
	 *
	 * @param context
	 *            the context
	 */
	public FitBleManager(final Context context) {
		super(context);
	}

	/**
	 * Returns the GATT callback used by LwBleManager.
	 *
	 * @return the GATT callback object
	 */
	@Override
	protected BleManagerGattCallback getGattCallback() {
		return mGattCallback;
	}

	/**
	 * Send user command
	 *
	 * @param value
	 * 			user command
	 */
	public void sendCommand(byte[] value) {
		if (!isConnected()) {
			return;
		}
		if (mBTCWriteCharacteristic != null) {
			mBValue = value;
			mSendOffset = 0;
			// Clears the receive buffer so a reply to this command is not appended to data left
			// from the previous one.
			mRecvData = null;
			mCommandLength = value.length;
			writeSendValue();
		} else {
			Log.e(TAG, "TA write Characteristic is not found");
		}
	}

	/**
	 * Sends outgoing buffer
	 */
	private void writeSendValue() {
		// Takes at most 20 bytes per write, e.g. a 45-byte command goes out as 20, 20 and 5 bytes;
		// a zero-length command sends one empty write.
		int len = mCommandLength - mSendOffset < 20 ? mCommandLength - mSendOffset : 20;
		byte[] buffer = new byte[len];
		System.arraycopy(mBValue, mSendOffset, buffer, 0, len);
		// The offset is advanced before the write so onCharacteristicWrite can compare it with
		// mCommandLength to decide whether another chunk is due.
		mSendOffset += len;
		Log.e(TAG, "\"TA write characteristic  " + LwParserUtils.parse(buffer) + "\" sent");
		mBTCWriteCharacteristic.setValue(buffer);
		writeCharacteristic(mBTCWriteCharacteristic);
	}

	/** Temp buffer to hold received data */
	private byte[] mRecvData;

	/**
	 * Parse fit received data
	 *
	 * @param buf
	 * 			data array
	 */
	private void parseData(final byte[] buf) {
		// The buffer is parsed from its start each time, so every call sees all bytes received
		// since the last sendCommand or the last complete message.
		String bufString = new String(buf);
		// Split the package with ","
		String[] bufArray = bufString.split(",");
		if (bufArray.length < 2) {
			// Illegal data, Return directly
			return;
		}
		if (bufString.contains("TIMESYNC,")) {
			mCallbacks.onSyncTimeReceived(bufString);
		} else if (bufArray[1].equals("0")) {
			// Device information
			mCallbacks.onDeviceInfoReceived(bufString);
		} else {
			if (buf.length < 10) {
				// Header not complete yet, wait for more data
				return;
			}
			// Payload length is a big-endian 16-bit value in bytes 8 and 9, e.g. 0x01 0x2C gives
			// 300; the payload starts at byte 10.
			int length = ((buf[8] & 0xff) << 8) | (buf[9] & 0xff);
			// Returning here keeps mRecvData, so the next read is appended and the whole buffer is
			// parsed again.
			if (length > buf.length - 10) {
				// Payload not complete yet, wait for more data
				return;
			}
			// Keep only the bytes after this complete message
			final int consumed = 10 + length;
			if (buf.length > consumed) {
				byte[] rest = new byte[buf.length - consumed];
				System.arraycopy(buf, consumed, rest, 0, rest.length);
				mRecvData = rest;
			} else {
				mRecvData = null;
			}
			byte[] result_id = new byte[2];
			System.arraycopy(buf, 6, result_id, 0, 2);
			mCallbacks.onResponseReceived(buf[5], result_id);
			byte[] data = new byte[length];
			System.arraycopy(buf, 10, data, 0, length);
			if ((buf[5] & 0xff) == 0) {
				String mFileName = new String(data);
				mCallbacks.onCreateFitFile(mFileName);
			} else if ((buf[5] & 0xff) == 1) {
				mCallbacks.onWriteFitFile(data);
			} else if ((buf[5] & 0xff) == 2) {
				mCallbacks.onVerfiyChecksum();
			} else if ((buf[5] & 0xff) == 3) {
				mCallbacks.onFinished();
			}
			if (mRecvData != null) {
				parseData(mRecvData);
			}

		}
	}

	public void sendOTA(byte[] bytes) {
		if (mOtaWriteCharacteristic == null)
			return;
		// Only one OTA transfer runs at a time; calls made while mOTAOutgoingBuffer is set are
		// ignored until the transfer completes or the device disconnects.
		if (mOTAOutgoingBuffer == null) {
			mOTAOutgoingBuffer = bytes;
			mOTABufferOffset = 0;

			// Send the first packet
			final int length = Math.min(bytes.length, MAX_PACKET_SIZE);
			mOTABufferOffset += length;
			enqueue(Request.newWriteRequest(mOtaWriteCharacteristic, bytes, 0, length));
		}
	}
	private final BleManagerGattCallback mGattCallback = new BleManagerGattCallback() {


		@Override
		protected Deque<Request> initGatt(final BluetoothGatt gatt) {
			final LinkedList<Request> requests = new LinkedList<>();
			requests.add(Request.newEnableIndicationsRequest(mBTCReadCharacteristic));
			return requests;
		}

		@Override
		protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
			final BluetoothGattService service = gatt.getService(TA_SERVICE_UUID);
			if (service != null) {
				mBTCWriteCharacteristic = service.getCharacteristic(TA_WRITE_CHARACTERISTIC_UUID);
				mBTCReadCharacteristic = service.getCharacteristic(TA_READ_CHARACTERISTIC_UUID);
			}

			final BluetoothGattService service2 = gatt.getService(OTA_SERVICE_UUID);
			if (service2 != null) {
				mOtaIndicateCharacteristic = service2.getCharacteristic(OTA_INDICATE_CHARACTERISTIC_UUID);
				mOtaWriteCharacteristic = service2.getCharacteristic(OTA_WRITE_CHARACTERISTIC_UUID);
			}
			// Only the TA characteristics are required; the OTA ones may be null without failing
			// service discovery.
			return mBTCWriteCharacteristic != null && mBTCReadCharacteristic != null;
		}

		@Override
		protected void onDeviceDisconnected() {
			mBTCWriteCharacteristic = null;
			mBTCReadCharacteristic = null;
			mOTAOutgoingBuffer = null;
		}

		@Override
		protected void onCharacteristicNotified(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			final byte[] data = characteristic.getValue();
			Log.e(TAG, "\"TA notified characteristic " +LwParserUtils.parse(data)+ "\" received");
			// A notification only triggers a read; the data is appended and parsed in
			// onCharacteristicRead.
			readCharacteristic(characteristic);
		}

		@Override
		protected void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			Log.e(TAG, "\"TA read characteristic " +LwParserUtils.parse(characteristic.getValue())+ "\" received");
			if (characteristic == mBTCReadCharacteristic) {
				// Append to the data received so far
				if (mRecvData == null) {
					mRecvData = characteristic.getValue();
				} else
				{
					byte[] temp = new byte[mRecvData.length + characteristic.getValue().length];
					System.arraycopy(mRecvData, 0, temp, 0, mRecvData.length);
					System.arraycopy(characteristic.getValue(), 0, temp, mRecvData.length, characteristic.getValue().length);
					mRecvData = temp;
				}
				parseData(mRecvData);
			}
		}

		@Override
		public void onCharacteristicIndicated(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Log.e(TAG, "\"TA indicated characteristic " +LwParserUtils.parse(characteristic.getValue())+ "\" received");
		}

		@Override
		protected void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			Log.d(TAG, "\"TA write characteristic  " + LwParserUtils.parse(characteristic.getValue())+ "\" sent");
			if (characteristic == mBTCWriteCharacteristic) {
				// Sends the next chunk only after the previous write completes, so chunks go out
				// one at a time and in order.
				if (mSendOffset != mCommandLength) {
					writeSendValue();
				}
			} else if (characteristic == mOtaWriteCharacteristic && mOTAOutgoingBuffer != null) {
				if (mOTABufferOffset < mOTAOutgoingBuffer.length) {
					final int length = Math.min(mOTAOutgoingBuffer.length - mOTABufferOffset, MAX_PACKET_SIZE);
					final int offset = mOTABufferOffset;
					mOTABufferOffset += length;
					enqueue(Request.newWriteRequest(mOtaWriteCharacteristic, mOTAOutgoingBuffer, offset, length));
				} else {
					mOTAOutgoingBuffer = null;
				}
			}
		}
	};
}
