/*
 * Turns activity lifecycle callbacks and page visits into events. It keeps the current and
 * previous activity and page URL, and times the span between an activity start and the next stop.
 * Each event is built by the EventMaker and handed to SfGather.storeEvent. The maker can be
 * swapped at runtime, and every later event then uses the new one.
 */
package com.sf.gather;

import android.os.Build;
import android.util.ArrayMap;

import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.EventTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EventTracker {
    private SfGather gather;
    private EventMaker eventMaker;

    private String currentActivity;
    private String preActivity;
    private EventTimer activityTimer;

    private String preVisitUrl;
    private String currentVisitUrl;

    private Map<String, EventTimer> eventTimerMap;

    public EventTracker(SfGather gather, EventMaker eventMaker) {
        // ArrayMap exists in android.util only from API 19 (KITKAT), so older devices fall back to
        // HashMap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            eventTimerMap = new ArrayMap<>();
        } else {
            eventTimerMap = new HashMap<>();
        }
        this.gather = gather;
        this.eventMaker = eventMaker;
    }


    public void setEventMaker(EventMaker eventMaker) {
        this.eventMaker = eventMaker;
    }

    /**
     * Only onStart and onStop change state; every other event id is forwarded with null data.
     */
    public void onActivityLifeInfo(String clazzName, String eventid) {
        Map<String, String> data = null;
        if ("Activity.onStart".equals(eventid)) {
            currentActivity = clazzName;
            // A timer is created only when none exists: if activity B starts before A stops, A's
            // onStop reads the timer begun at A's start, and B's onStop reads the one reset at A's
            // stop.
            if (activityTimer == null) {
                activityTimer = new EventTimer(TimeUnit.SECONDS);
            }
        } else if ("Activity.onStop".equals(eventid)) {
            // Covers a stop with no earlier start, such as when tracking began mid-session, so
            // duration() is never called on null.
            if (activityTimer == null) {
                activityTimer = new EventTimer(TimeUnit.SECONDS);
            }
            preActivity = clazzName;
            long timer = activityTimer.duration();
            data = new HashMap<>();
            data.put("duration", Long.toString(timer));
            // Reset here so the next stop measures from this one.
            activityTimer = new EventTimer(TimeUnit.SECONDS);
        }
        DebugLoger.w(SfGather.TAG, "onAutoEventInfo eventid=" + eventid + "; preActivity=" + preActivity + "; currentActivity=" + currentActivity);
        gather.storeEvent(eventMaker.onAutoEventInfo(clazzName, eventid, data));
    }

    public void onEventInfo(String clazzName, String eventid, Map<String, String> data) {
        gather.storeEvent(eventMaker.onAutoEventInfo(clazzName, eventid, data));
    }

    public void onTrackVisit(String pageName, String pageUrl, Map<String, String> data) {
        // The URLs are shifted before the event is built so it carries both; visits to /a then /b
        // give prev=/a and current=/b, and the first visit has a null prev.
        preVisitUrl = currentVisitUrl;
        currentVisitUrl = pageUrl;
        DebugLoger.w(SfGather.TAG, "onTrackVisit>>>>> pageName=" + pageName + "; preVisitUrl=" + preVisitUrl + "; currentVisitUrl=" + currentVisitUrl);
        gather.storeEvent(eventMaker.pageVisitInfo(false, pageName, currentVisitUrl, preVisitUrl, data));
    }
}
