/*
 * Carries one music-control command byte, given to the constructor.
 */
package com.prileren.android.tsport3.presentation.model;

public class ControlMusic {
    public byte command;

    public ControlMusic(byte command) {
        this.command = command;
    }
}
