package com.prileren.android.tsport3.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's open activities: screens add themselves when created, and finishActivity
 * removes and finishes one (back arrows and onDestroy go through it).
 */
public class ActivityUtils {

    private static ActivityUtils sManager;

    private final Stack<Activity> mActivities = new Stack<>();

    private ActivityUtils() {
    }

    /**
     * Synchronized so that two threads cannot each create a manager.
     */
    public static synchronized ActivityUtils getManager() {
        if (sManager == null) {
            sManager = new ActivityUtils();
        }
        return sManager;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /** The activity added last that is still open, or null. */
    public Activity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.lastElement();
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // An activity that is already finishing is only removed, so calling this from onDestroy
        // does not finish it twice.
        mActivities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
