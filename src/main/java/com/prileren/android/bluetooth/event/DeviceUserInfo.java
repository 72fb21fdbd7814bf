/*
 * Parses the third comma field of a device reply as "goal|height|weight" into three ints.
 */
package com.prileren.android.bluetooth.event;

import timber.log.Timber;

public class DeviceUserInfo {
	public int goal;
	public int height;
	public int weight;

	public static DeviceUserInfo fromBleContent(String content) {
		Timber.e("【DeviceUserInfo】content === " + content);
		DeviceUserInfo info = new DeviceUserInfo();

		String[] seps = content.split(",");
		// A reply such as "a,b,8000|170|65" gives goal 8000, height 170 and weight 65; fewer parts
		// or non-numeric text throws.
		String usr_info = seps[2];
		String[] sub_seps = usr_info.split("\\|");
		info.goal = Integer.valueOf(sub_seps[0]);
		info.height = Integer.valueOf(sub_seps[1]);
		info.weight = Integer.valueOf(sub_seps[2]);

		return info;
	}

	@Override
	public String toString() {
		return new String("- goal   = " + goal + "\n" +
				"- height = " + height + "\n" +
				"- weight = " + weight + "\n");
	}
}
