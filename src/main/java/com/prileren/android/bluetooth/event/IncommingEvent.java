/*
 * Wraps the single phone number string given to the constructor.
 */
package com.prileren.android.bluetooth.event;

public class IncommingEvent {
	public String phoneNumber;

	public IncommingEvent(String incomneCall) {
		phoneNumber = incomneCall;
	}
}
