/*
 * Turns one Steps record into the values for a list row. The date goes through
 * DateTimeUtils.getDisplayDate, steps stay an int, and distance and calorie become their
 * String.valueOf text with no unit or rounding. Setters return this so that calls can be chained.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.utils.DateTimeUtils;

public class StepItemInfo {

    // 日期
    private String date;
    // 步数
    private int totalSteps;
    // 距离
    private String totalDistance;
    // 热量
    private String totalCalorie;

    /**
     * step must not be null. Its fields are converted once here, so later edits to the record are
     * not seen by this object.
     */
    public StepItemInfo(Context context, Steps step) {
        date = DateTimeUtils.getDisplayDate(context, step.getDate());
        totalSteps = step.getSteps();
        totalDistance = String.valueOf(step.getDistance());
        totalCalorie = String.valueOf(step.getCalorie());
    }

    public String getDate() {
        return date;
    }

    public StepItemInfo setDate(String date) {
        this.date = date;
        return this;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public StepItemInfo setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
        return this;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public StepItemInfo setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
        return this;
    }

    public String getTotalCalorie() {
        return totalCalorie;
    }

    public StepItemInfo setTotalCalorie(String totalCalorie) {
        this.totalCalorie = totalCalorie;
        return this;
    }
}
