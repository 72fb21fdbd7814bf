/*
 * Holds one immutable longitude/latitude pair, the form in which Converter returns its results.
 */
package com.prileren.android.tsport3.utils;

/**
 * A point on the map.
 */
public class CPoint {
    private final double longitude;
    private final double latitude;

    /**
     * Longitude comes first, the same order in which getEncryPoint takes its arguments.
     */
    public CPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
