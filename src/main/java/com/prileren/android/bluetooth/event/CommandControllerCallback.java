/*
 * Listener with one method per kind of received content, each given as a String; the sport method
 * also gets a byte array.
 */
package com.prileren.android.bluetooth.event;

public interface CommandControllerCallback {
	void onReceiveHeartrate(String content);

	void onReceiveAll(String content);

	void onReceiveSport(String content, byte[] content1);

	void onReceiveSleep(String content);

	void onReceiveSteps(String content);

	void onReceiveInfo(String content);
}
