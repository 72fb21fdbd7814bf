/*
 * An event carrying exactly one of a device, a sync state or a finding state, chosen by the
 * constructor; the other two stay null. An optional data object and message can be added through
 * the setters.
 */
package com.prileren.android.bluetooth.event;

import android.bluetooth.BluetoothDevice;

public class WearableEvent {
	public static enum SyncState {
		SYNC_USER_INFO, SYNC_COMMON_INFO, SYNC_TOTAL_STEPS, SYNC_DETAIL_STEPS, SYNC_SLEEP, SYNC_HEARTRATE, SYNC_SPORT, SYNC_END, CHECK_FIRMWARE
	}

	public static enum FindingState {
		FIND_ME_STATUS_DISABLED, FIND_ME_STATUS_NORMAL, FIND_ME_STATUS_USING
	}

	private BluetoothDevice mDevice;
	private SyncState mSyncState;
	private FindingState mFindingState;
	/**
	 * Typed as Object, so a receiver must know the actual type before casting it.
	 */
	private Object mData = null;
	private String mMessage = null;

	public WearableEvent(BluetoothDevice device) {
		mDevice = device;
	}

	public WearableEvent(SyncState syncState) {
		mSyncState = syncState;
	}

	public WearableEvent(FindingState findingState) {
		mFindingState = findingState;
	}

	public BluetoothDevice getDevice() {
		return mDevice;
	}

	public SyncState getSyncState() {
		return mSyncState;
	}

	public FindingState getFindingState() {
		return mFindingState;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setData(Object data) {
		mData = data;
	}

	public Object getData() {
		return mData;
	}
}
