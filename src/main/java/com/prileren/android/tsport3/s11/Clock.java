/*
 * Plain data holder for one clock entry: slot index, type, time component, number, result and
 * size.
 */
package com.prileren.android.tsport3.s11;

public class Clock {
    public int slot_index;
    public int type;
    public ClockTimeInfo time_component;
    public String number;
    public int result;
    public long size;
}
