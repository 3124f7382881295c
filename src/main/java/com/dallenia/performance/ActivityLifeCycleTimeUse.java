/*
 * Logs, for each activity, the uptime in ms from its created step to its first resumed step.
 */
package com.dallenia.performance;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Logs how long each activity took from its creation to its first resume (when it is shown).
 */
public class ActivityLifeCycleTimeUse extends ActivityMonitorController.ActivityLifeCycleCallback {

    private static final String TAG = "Performance.TimeUse";

    /**
     * Weak keys let an activity that never resumes be collected instead of being held by this map.
     */
    private final Map<Activity, Long> mCreateTimes = new WeakHashMap<>();

    @Override
    public void onAfterActivityCreate(Activity activity, Bundle savedInstanceState) {
        mCreateTimes.put(activity, SystemClock.uptimeMillis());
    }

    @Override
    public void onAfterActivityResume(Activity activity) {
        // Removing rather than reading times only the first resume after each creation; later
        // resumes find no entry and log nothing.
        Long created = mCreateTimes.remove(activity);
        if (created != null) {
            Log.i(TAG, activity.getClass().getName() + " shown in " + (SystemClock.uptimeMillis() - created) + " ms");
        }
    }
}
