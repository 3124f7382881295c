/*
 * Records each activity as it is destroyed, holding it only through a weak reference together with
 * the time of destruction. Each check drops entries that have already been collected. An entry
 * older than the check delay triggers one forced garbage collection and finalization per check,
 * shared by all such entries. If the activity is still reachable afterwards, every callback gets
 * its reference with isActivity true. Either way the entry is then removed, so each activity is
 * reported at most once, and destructions before start are never seen.
 */
package com.dallenia.performance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches destroyed activities: one still reachable after a garbage collection, a check interval
 * after its destruction, must be leaking and is reported once.
 */
public class MemoryLeakController implements Application.ActivityLifecycleCallbacks {

    public static final int TYPE = 2;

    public interface MemoryLeakCallback {
        void onObjectMustBeLeak(WeakReference<Object> weakReference, boolean isActivity);
    }

    private static final class Watched {
        final WeakReference<Object> reference;
        final long since;

        Watched(Object object, long since) {
            this.reference = new WeakReference<>(object);
            this.since = since;
        }
    }

    private final Application mApplication;
    private final List<MemoryLeakCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write because check removes entries while iterating the list, and the lifecycle
     * callback adds entries on the main thread while the monitor thread reads them.
     */
    private final List<Watched> mWatched = new CopyOnWriteArrayList<>();
    private volatile long mCheckDelay;
    private boolean mStarted;

    public MemoryLeakController(Application application, long checkDelay) {
        mApplication = application;
        mCheckDelay = checkDelay;
    }

    public void setCheckDelay(long checkDelay) {
        mCheckDelay = checkDelay;
    }

    public void registerCallback(MemoryLeakCallback callback) {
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

    /**
     * Called by the monitor thread.
     */
    public void check() {
        long now = SystemClock.uptimeMillis();
        boolean collected = false;
        for (Watched watched : mWatched) {
            if (watched.reference.get() == null) {
                mWatched.remove(watched);
                continue;
            }
            // Still too recent: with a delay of 10000 ms, an activity destroyed at uptime 5000 is
            // first tested by a check at 15000 or later.
            if (now - watched.since < mCheckDelay) {
                continue;
            }
            // Only the first due entry pays for the collection; later due entries in the same pass
            // reuse it.
            if (!collected) {
                Runtime.getRuntime().gc();
                System.runFinalization();
                collected = true;
            }
            mWatched.remove(watched);
            if (watched.reference.get() != null) {
                for (MemoryLeakCallback callback : mCallbacks) {
                    callback.onObjectMustBeLeak(watched.reference, true);
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mWatched.add(new Watched(activity, SystemClock.uptimeMillis()));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
