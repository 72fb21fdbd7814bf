package com.prileren.android.tsport3.fit;

import com.prileren.android.bluetooth.common.profile.LwBleManagerCallbacks;

/**
 * FitBleManagerCallbacks is the extended interface of LwBleManagerCallbacks
 * with Fit service support.
 */
public interface FitBleManagerCallbacks extends LwBleManagerCallbacks {

	/**
	 * called when sync time response come
	 */
	void onSyncTimeReceived(final String data);

	/**
	 * Called when device information received
	 *
	 * @param data
	 * 			device information
	 */
	void onDeviceInfoReceived(final String data);

	/**
	 * Called when a response received after a writing operation by {@link FitBleManager#sendCommand(byte[])}.
	 *
	 * @param opCode
	 * 		an unsigned byte containing the Op Code
	 * @param total
	 * 		the two bytes following the Op Code
	 */
	void onResponseReceived(final byte opCode, final byte[] total);

	/**
	 * Callback when create fit file request
	 *
	 * @param fileName
	 * 			fit file name to be created
	 */
	void onCreateFitFile(final String fileName);

	/**
	 * Callback when write fit file request
	 *
	 * @param data
	 * 			fit file data
	 */
	void onWriteFitFile(final byte[] data);

	/**
	 * Callback when verfiy checksum request
	 */
	void onVerfiyChecksum();

	/**
	 * Callback when success to receive fit file from watch or receive success for the
	 * fit file which send to watch
	 */
	void onFinished();
}
