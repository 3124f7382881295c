/*
 * Tracks the activities that are currently resumed and posts an Android Message on the EventBus at
 * two transitions: when the list goes from empty to one entry, and when it becomes empty again.
 * Each resume adds the activity to the list and each pause removes it.
 */
package com.dallenia.fozhu.app;

import android.app.Activity;
import android.os.Message;

import com.quanetor.common.utils.ULog;
import com.dallenia.performance.ActivityMonitorController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityLifeCycleForground extends ActivityMonitorController.ActivityLifeCycleCallback {
    private static final String TAG = "ActivityLifeCycleForground";
    List<Activity> mActivities = new ArrayList<Activity>();

    @Override
    public void onAfterActivityResume(Activity activity) {
        super.onAfterActivityResume(activity);
        mActivities.add(activity);
        // Only the step from 0 to 1 posts. A second resumed activity raises the size to 2 and
        // posts nothing.
        if (mActivities.size() == 1) {
            Message message = Message.obtain();
            // EVENT_HAVE_ONE_FACE
            message.what = 3039;
            EventBus.a().d(message);
            ULog.d(TAG, "EVENT_HAVE_ONE_FACE");
        }
    }

    @Override
    public void onAfterActivityPause(Activity activity) {
        super.onAfterActivityPause(activity);
        // remove drops a single occurrence. Pausing an activity that was never added leaves the
        // size unchanged, so if the list is already empty the message is posted again.
        mActivities.remove(activity);
        if (mActivities.size() == 0) {
            Message message = Message.obtain();
            // EVENT_NO_FACE
            message.what = 3038;
            EventBus.a().d(message);
            ULog.d(TAG, "EVENT_NO_FACE");
        }
    }
}
