/*
 * Plain holder pairing an id with a position, referenced from Clock.time_component.
 */
package com.prileren.android.tsport3.s11;

public class ClockTimeInfo {
    public int id;
    public int position;
}
