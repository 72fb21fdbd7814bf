/*
 * Measures wall-clock time from construction. duration converts the elapsed milliseconds into the
 * chosen unit and truncates, so 1,999 ms reads as 1 in SECONDS.
 */
package com.sf.gather.model;

import java.util.concurrent.TimeUnit;

public class EventTimer {
    private TimeUnit timeUnit;
    private long startTime;

    public EventTimer(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        this.startTime = System.currentTimeMillis();
    }

    public EventTimer() {
        this(TimeUnit.MILLISECONDS);
    }

    public long duration() {
        return timeUnit.convert(System.currentTimeMillis() - startTime, TimeUnit.MILLISECONDS);
    }

}
