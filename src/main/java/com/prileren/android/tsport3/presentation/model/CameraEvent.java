/*
 * Holds one int camera event code, given to the constructor.
 */
package com.prileren.android.tsport3.presentation.model;

public class CameraEvent {
    public int cameraEvent = 0;

    public CameraEvent(int cameraEvent) {
        this.cameraEvent = cameraEvent;
    }
}
