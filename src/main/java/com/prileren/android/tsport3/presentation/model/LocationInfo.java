/*
 * Holds one position fix: latitude, longitude and altitude as doubles and accuracy as a float. The
 * set method writes all four together, and each getter reads one back without change.
 */
package com.prileren.android.tsport3.presentation.model;

/**
 * The phone's last known position, kept for the watch's GPS assistance.
 */
public class LocationInfo {
    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;

    public void set(double latitude, double longitude, double altitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
