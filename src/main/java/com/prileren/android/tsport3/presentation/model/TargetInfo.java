/*
 * Holds four goals in scaled units, with distance left unscaled, and packs them into a 4-byte
 * command in the order step, distance, calorie, sporttime.
 */
package com.prileren.android.tsport3.presentation.model;

public class TargetInfo {

    public int step = 12;
    public int distance = 15;
    public int calorie = 24;
    public int sporttime = 0;

    public int getStep() {
        return step;
    }

    /**
     * Stored in thousands and truncated: 12000 gives 12 and 999 gives 0. The field defaults are
     * already in these units.
     */
    public TargetInfo setStep(int step) {
        this.step = (int) (step / 1000.0);
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public TargetInfo setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public int getCalorie() {
        return calorie;
    }

    public TargetInfo setCalorie(int calorie) {
        // Stored in units of 50, e.g. 1200 gives 24.
        this.calorie = (int) (calorie / 50.0);
        return this;
    }

    public int getSporttime() {
        return sporttime;
    }

    public TargetInfo setSporttime(int sporttime) {
        // Stored in units of 15, e.g. 45 gives 3.
        this.sporttime = (int) (sporttime / 15.0);
        return this;
    }

    /**
     * Each cast keeps only the low 8 bits, so values over 255 wrap, e.g. 300 becomes 44.
     */
    public byte[] toByte() {
        byte[] data = new byte[4];
        data[0] = (byte) step;
        data[1] = (byte) distance;
        data[2] = (byte) calorie;
        data[3] = (byte) sporttime;
        return data;
    }
}
