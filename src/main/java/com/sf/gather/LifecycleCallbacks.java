/*
 * Forwards Android activity lifecycle callbacks to SfGather as events named "Activity.onCreate",
 * "Activity.onStart" and so on. It skips activities whose class name is in the gather's filter set
 * and does nothing while auto tracking is off. Saving instance state produces no event.
 */
package com.sf.gather;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sf.gather.log.DebugLoger;

import java.util.Set;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private SfGather gather;

    public LifecycleCallbacks(SfGather gather) {
        this.gather = gather;
    }

    /**
     * Called with null when SfGather stops listening, after these callbacks are unregistered.
     */
    public void setGather(SfGather gather) {

        this.gather = gather;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!isAutoTrack(activity)) return;
        gather.onActivityLifeInfo(activity, "Activity.onCreate");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!isAutoTrack(activity)) return;
        gather.onActivityLifeInfo(activity, "Activity.onDestroy");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!isAutoTrack(activity)) return;
        gather.onActivityLifeInfo(activity, "Activity.onStart");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!isAutoTrack(activity)) return;
        gather.onActivityLifeInfo(activity, "Activity.onStop");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!isAutoTrack(activity)) return;
        DebugLoger.d("TraceView", "------------>>onActivityResumed---------------");
        gather.onActivityLifeInfo(activity, "Activity.onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!isAutoTrack(activity)) return;
        gather.onActivityLifeInfo(activity, "Activity.onPause");
    }

    /**
     * The filter matches the fully qualified class name, e.g. "com.app.MainActivity".
     * SfGather.onActivityLifeInfo checks the same autoTrack flag again before recording.
     */
    private boolean isAutoTrack(Activity activity) {
        Set<String> activities = gather.getFilterActivities();
        if (activities != null && activities.contains(activity.getClass().getName())) {
            return false;
        }
        return gather.isAutoTrack();
    }
}
