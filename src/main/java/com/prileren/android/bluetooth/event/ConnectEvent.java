/*
 * Holds a connection state and a message. The int constructor turns a numeric code into a state
 * through fromCommonState, and the other constructor takes the enum directly.
 */
package com.prileren.android.bluetooth.event;

public class ConnectEvent {
	private ConnectState mState;
	private String mMessage;

	public ConnectEvent(int state, String message) {
		mState = ConnectState.fromCommonState(state);
		mMessage = message;
	}

	public ConnectEvent(ConnectState state, String message) {
		mState = state;
		mMessage = message;
	}

	public ConnectState getConnectState() {
		return mState;
	}

	public String getMessage() {
		return mMessage;
	}

	public static enum ConnectState {
		STATE_NONE,
		STATE_CONNECTING,
		STATE_CONNECTED,
		STATE_CONNECT_LOST,
		STATE_CONNECT_FAIL,
		STATE_DISCONNECTING,
		STATE_DISCONNECTED,
		STATE_RECONNECT,
		STATE_BLE_REQUEST,
		STATE_BLE_DISABLED;

		// maps the numeric connection state codes to enum values
		public static ConnectState fromCommonState(int state) {
			// Codes 1, 2, 0, -1 and 4 each map to one state, and any other code (e.g. 3) becomes
			// STATE_NONE. CONNECT_FAIL, DISCONNECTING, BLE_REQUEST and BLE_DISABLED can only be
			// set through the enum constructor.
			switch (state) {
				case 1:
					return STATE_CONNECTED;
				case 2:
					return STATE_CONNECTING;
				case 0:
					return STATE_DISCONNECTED;
				case -1:
					return STATE_CONNECT_LOST;
				case 4:
					return STATE_RECONNECT;
				default:
					return STATE_NONE;
			}
		}
	}
}
