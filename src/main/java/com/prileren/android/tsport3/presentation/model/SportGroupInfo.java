package com.prileren.android.tsport3.presentation.model;

/**
 * The totals of a group of sports: one month in the sport list, or the month on the home tab.
 */
public class SportGroupInfo {
    /** The group's month, as the sport list labels it. */
    public String month;
    /** km */
    public double totalDistance;
    /** seconds */
    public long totalTimes;
    /** kcal */
    public double totalCalorie;
    /** km of the newest sport */
    public double lastDistance;
}
