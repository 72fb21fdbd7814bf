/*
 * Parses a comma-separated reply whose entries from the third field on are "date time|value",
 * making one record for each entry with a nonzero value.
 */
package com.prileren.android.bluetooth.event;

import java.util.ArrayList;

import timber.log.Timber;

public class DeviceHeartrateInfo {
	public String date;
	public String time;
	public int number;

	public static ArrayList<DeviceHeartrateInfo> fromBleContent(String content) {
		ArrayList<DeviceHeartrateInfo> list = new ArrayList<>();
		Timber.e("[fromBleContent] content === " + content);
		String[] seps = content.split(",");//按逗号分隔
		// The scan stops at the first field equal to "0", and entries whose value is 0 are
		// skipped; "a,b,D T|72,D T|0,0" gives one record with number 72.
		if (seps.length > 2 && !seps[2].equals("0")) {
			for (int i = 2; i < seps.length && !seps[i].equals("0"); i++) {
				DeviceHeartrateInfo info = new DeviceHeartrateInfo();
				String[] seps1 = seps[i].split("\\|");
				if (Integer.valueOf(seps1[1]) != 0) {
					String[] dateAndtime = seps1[0].split(" ");
					info.date = dateAndtime[0];
					info.time = dateAndtime[1];
					info.number = Integer.valueOf(seps1[1]);
					list.add(info);
				}
			}
		}
		return list;
	}

	@Override
	public String toString() {
		return "DeviceHeartrateInfo{" +
				"date='" + date + '\'' +
				", time='" + time + '\'' +
				", number=" + number +
				'}';
	}
}
