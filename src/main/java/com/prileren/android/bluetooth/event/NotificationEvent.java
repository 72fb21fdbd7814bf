/*
 * Mutable holder of notification fields, with no logic; unset fields are null or zero.
 */
package com.prileren.android.bluetooth.event;

public class NotificationEvent {
	public int type;
	public int action;
	public String packageName;
	public String appName;
	public long arriveTime;
	public String notifTitle;
	public String tickerText;
	public int notifId;
}
