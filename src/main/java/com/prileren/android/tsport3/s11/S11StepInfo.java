/*
 * Holds step, distance and calorie as strings, filled by Gson from a step notification's JSON
 * body, where each string is then parsed as a number.
 */
package com.prileren.android.tsport3.s11;

public class S11StepInfo {
    /**
     * Gson maps the JSON keys step, distance and calorie onto these fields by name.
     */
    private String step;
    private String distance;
    private String calorie;

    public void setStep(String step) {
        this.step = step;
    }

    public String getStep() {
        return step;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getCalorie() {
        return calorie;
    }
}
