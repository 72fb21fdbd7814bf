/*
 * Carries one int event type, given to the constructor.
 */
package com.prileren.android.tsport3.presentation.model;

public class FindWatchEvent {
    public int eventType = 0;

    public FindWatchEvent(int eventType) {
        this.eventType = eventType;
    }

}
