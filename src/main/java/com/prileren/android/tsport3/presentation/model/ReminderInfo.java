/*
 * Holds a reminder time, a start and end range, an on/off toggle that defaults to 0, and seven day
 * flags.
 */
package com.prileren.android.tsport3.presentation.model;

public class ReminderInfo {
    public int time;
    public int startTime;
    public int toggle = 0;
    public int endTime;
    public boolean[] activeDays = new boolean[7];
}
