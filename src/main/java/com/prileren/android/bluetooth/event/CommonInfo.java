/*
 * Parses a comma-separated device reply into chip type (third field), firmware version (fourth)
 * and device name (last); address is not set by the parser.
 */
package com.prileren.android.bluetooth.event;

import timber.log.Timber;

public class CommonInfo {
	public String chipType;
	public String deviceName;
	public String firmwareVersion;
	public String address;

	public static CommonInfo fromBleContent(String content) {
		Timber.e("【CommonInfo】content === " + content);
		CommonInfo info = new CommonInfo();

		// The reply needs at least four fields, or the index reads throw; a reply with exactly
		// four fields makes the device name the same field as the version.
		String[] seps = content.split(",");
		info.chipType = seps[2];
		info.firmwareVersion = seps[3];
		info.deviceName = seps[seps.length - 1];

		return info;
	}

	@Override
	public String toString() {
		return new String("- Chip Type        = " + chipType + "\n" +
				"- Device Name      = " + deviceName + "\n" +
				"- firmware version = " + firmwareVersion + "\n" +
				"- address          = " + address + "\n");
	}
}
