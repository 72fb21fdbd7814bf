/*
 * Plain holder for monthly step totals. The three-argument constructor leaves totalDistance at 0
 * and year null.
 */
package com.prileren.android.tsport3.presentation.model;

public class StepGroupInfo {

    public String month;
    public double totalSteps;
    public double totalDistance;
    public double totalCalorie;
    public String year;

    public StepGroupInfo() {
    }

    public StepGroupInfo(String month, int totalSteps, double totalCalorie) {
        this.month = month;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
    }
}
