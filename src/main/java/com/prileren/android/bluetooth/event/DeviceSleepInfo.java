/*
 * Parses a comma-separated reply whose entries from the third field on are "date
 * time|duration|quality", one record for each entry with a nonzero duration.
 */
package com.prileren.android.bluetooth.event;

import java.util.ArrayList;

import timber.log.Timber;

public class DeviceSleepInfo{
	public String date;
	public String time;
	public int duration;
	public int quality;

	public static ArrayList<DeviceSleepInfo> fromBleContent(String content){
		ArrayList<DeviceSleepInfo> list = new ArrayList<>();
		Timber.e("[sleepFromBleContent] content === " + content);

		String[] seps = content.split(",");

		if(seps.length > 2 && !seps[2].equals("0")) {
			for (int i = 2; i < seps.length && !seps[i].equals("0"); i++) {
				DeviceSleepInfo info = new DeviceSleepInfo();
				String[] seps1 = seps[i].split("\\|");
				// Each entry needs all three parts; "D T|420|3" gives duration 420 and quality 3,
				// while "D T|0|3" is skipped. The loop stops at a field equal to "0".
				if (Integer.valueOf(seps1[1]) != 0) {
					String[] dateAndtime = seps1[0].split(" ");
					info.date = dateAndtime[0];
					info.time = dateAndtime[1];
					info.duration = Integer.valueOf(seps1[1]);
					info.quality = Integer.valueOf(seps1[2]);
					list.add(info);
				}
			}
		}
		return list;
	}
}
