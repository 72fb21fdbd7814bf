/*
 * Parses step replies in two shapes: totalFromBleContent reads one summary from the third comma
 * field, and detailFromBleContent reads a list of entries from the third field onward. When the
 * reply carries no data, the defaults date "" and time "0" remain. Neither parser sets step.
 */
package com.prileren.android.bluetooth.event;

import java.util.ArrayList;

import timber.log.Timber;

public class DeviceStepsInfo {
	public String date = "";
	public String time = "0";
	public int steps;
	public int distance;
	public int calorie;
	public int step;

	public static DeviceStepsInfo totalFromBleContent(String content) {
		DeviceStepsInfo stepsInfo = new DeviceStepsInfo();
		Timber.e("[totalFromBleContent] content === " + content);
		String[] seps = content.split(",");

		if (seps.length > 2 && !seps[2].equals("0")) {
			// The total entry puts time before date, "time|date|steps|distance|calorie", unlike
			// the detail entries; "a,b,T|D|1000|700|50" gives steps 1000, distance 700, calorie
			// 50.
			String[] seps1 = seps[2].split("\\|");
			stepsInfo.time = seps1[0];
			stepsInfo.date = seps1[1];
			stepsInfo.steps = Integer.valueOf(seps1[2]);
			stepsInfo.distance = Integer.valueOf(seps1[3]);
			stepsInfo.calorie = Integer.valueOf(seps1[4]);
		}

		return stepsInfo;
	}

	@Override
	public String toString() {
		return "DeviceStepsInfo{" +
				"date='" + date + '\'' +
				", time='" + time + '\'' +
				", steps=" + steps +
				", distance=" + distance +
				", calorie=" + calorie +
				", step=" + step +
				'}';
	}

	public static ArrayList<DeviceStepsInfo> detailFromBleContent(String content) {
		ArrayList<DeviceStepsInfo> list = new ArrayList<>();
		Timber.e("[detailFromBleContent] content === " + content);

		String[] seps = content.split(",");

		if (seps.length > 2 && !seps[2].equals("0")) {
			// Entries are "date time|steps|distance|calorie", e.g. "D T|120|80|5". Unlike heart
			// rate and sleep, zero-step entries are still added; the loop stops only at a field
			// equal to "0".
			for (int i = 2; i < seps.length && !seps[i].equals("0"); i++) {
				DeviceStepsInfo info = new DeviceStepsInfo();
				String[] seps1 = seps[i].split("\\|");
				String[] dateAndtime = seps1[0].split(" ");
				info.date = dateAndtime[0];
				info.time = dateAndtime[1];
				info.steps = Integer.valueOf(seps1[1]);
				info.distance = Integer.valueOf(seps1[2]);
				info.calorie = Integer.valueOf(seps1[3]);
				list.add(info);
			}
		}
		return list;
	}
}
