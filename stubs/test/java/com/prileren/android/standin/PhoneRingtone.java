/*
 * Stand-in for the phone's ringtone player (the system's audio, which Robolectric doesn't play):
 * a Robolectric shadow of android.media.Ringtone that keeps whether it was started and not
 * stopped since.
 */
package com.prileren.android.standin;

import android.media.Ringtone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Ringtone.class)
public class PhoneRingtone {
    private boolean playing;

    @Implementation
    protected void play() {
        // Only records the call; the real Ringtone plays the sound.
        playing = true;
    }

    @Implementation
    protected void stop() {
        playing = false;
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }
}
