/*
 * Forwards the application's activity lifecycle events to each registered
 * ActivityLifeCycleCallback, but only the created, resumed and paused steps; the other steps are
 * ignored. Callbacks can be added with registerCallback at any time. Nothing is forwarded until
 * start registers the controller with the application.
 */
package com.dallenia.performance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the activities' lifecycle to the registered ActivityLifeCycleCallbacks, after the
 * activity's own method has run.
 */
public class ActivityMonitorController implements Application.ActivityLifecycleCallbacks {

    /**
     * Override the steps of interest.
     */
    public abstract static class ActivityLifeCycleCallback {
        public void onAfterActivityCreate(Activity activity, Bundle savedInstanceState) {
        }

        public void onAfterActivityResume(Activity activity) {
        }

        public void onAfterActivityPause(Activity activity) {
        }
    }

    private final Application mApplication;
    /**
     * Copy-on-write, so a callback registered while an event is being forwarded does not disturb
     * the loop, which goes through the list as it was when the loop began.
     */
    private final List<ActivityLifeCycleCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Keeps a second start from registering this controller with the application again.
     */
    private boolean mStarted;

    public ActivityMonitorController(Application application) {
        mApplication = application;
    }

    public void registerCallback(ActivityLifeCycleCallback callback) {
        // Null is dropped here so the forwarding loops never meet a null entry.
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mApplication.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifeCycleCallback callback : mCallbacks) {
            callback.onAfterActivityCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifeCycleCallback callback : mCallbacks) {
            callback.onAfterActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifeCycleCallback callback : mCallbacks) {
            callback.onAfterActivityPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
