package com.dallenia.performance.util;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.dallenia.performance.ActivityMonitorController;
import com.dallenia.performance.LooperMonitorController;
import com.dallenia.performance.MemoryAlarmController;
import com.dallenia.performance.MemoryLeakController;

/**
 * Sets up and starts the performance monitors: main-looper blocks, activity lifecycle, leaking
 * activities and memory level. The looper, leak and memory checks run on a monitor thread every
 * monitor interval; each kind of check runs when its own interval (setTypeMointorInterval, by the
 * controller's TYPE) has gone by since its last run.
 */
public class PerformanceClient {

    private static final int DEFAULT_MONITOR_INTERVAL = 1000;
    private static final int DEFAULT_BLOCK_THRESHOLD = 1000;
    private static final int DEFAULT_LEAK_CHECK_DELAY = 10000;

    private final Application mApplication;
    private final SparseIntArray mTypeIntervals = new SparseIntArray();
    private final SparseLongArray mLastRuns = new SparseLongArray();
    private int mMonitorInterval = DEFAULT_MONITOR_INTERVAL;

    private LooperMonitorController mLooperController;
    private ActivityMonitorController mActivityController;
    private MemoryLeakController mLeakController;
    private MemoryAlarmController mAlarmController;

    private Handler mHandler;

    public PerformanceClient(Application application) {
        mApplication = application;
    }

    /**
     * ms between two rounds of the monitor thread.
     */
    public void setMonitorInterval(int interval) {
        mMonitorInterval = interval;
    }

    /**
     * For LooperMonitorController.TYPE the block threshold, for MemoryLeakController.TYPE how long
     * after its destruction an activity must be gone, for MemoryAlarmController.TYPE the period of
     * the memory check; all in ms.
     */
    public void setTypeMointorInterval(int type, int interval) {
        mTypeIntervals.put(type, interval);
        if (type == LooperMonitorController.TYPE && mLooperController != null) {
            mLooperController.setBlockThreshold(interval);
        } else if (type == MemoryLeakController.TYPE && mLeakController != null) {
            mLeakController.setCheckDelay(interval);
        }
    }

    public void setMonitorLooper(boolean monitor) {
        mLooperController = monitor ? new LooperMonitorController(Looper.getMainLooper(),
                mTypeIntervals.get(LooperMonitorController.TYPE, DEFAULT_BLOCK_THRESHOLD)) : null;
    }

    /**
     * true when the lifecycle is monitored.
     */
    public boolean setMonitorActivityLifeCycle(boolean monitor) {
        mActivityController = monitor ? new ActivityMonitorController(mApplication) : null;
        return mActivityController != null;
    }

    /**
     * true when leaks are watched.
     */
    public boolean setMonitorMemoryLeak(boolean monitor) {
        mLeakController = monitor ? new MemoryLeakController(mApplication,
                mTypeIntervals.get(MemoryLeakController.TYPE, DEFAULT_LEAK_CHECK_DELAY)) : null;
        return mLeakController != null;
    }

    /**
     * period: ms between two checks; low, middle, high: the levels in percent of the most memory
     * the VM gives, rising and within 0..100, else nothing is monitored. true when monitored.
     */
    public boolean setMonitorMemoryAlarm(boolean monitor, int period, int low, int middle, int high) {
        if (!monitor || period <= 0 || low < 0 || low > middle || middle > high || high > 100) {
            mAlarmController = null;
            return false;
        }
        mTypeIntervals.put(MemoryAlarmController.TYPE, period);
        mAlarmController = new MemoryAlarmController(low, middle, high);
        return true;
    }

    public void registerLooperMonitorCallback(LooperMonitorController.LooperMonitorCallback callback) {
        if (mLooperController != null) {
            mLooperController.registerCallback(callback);
        }
    }

    /**
     * Callbacks may also be registered after the start.
     */
    public void registerActivityLifeCycleCallback(ActivityMonitorController.ActivityLifeCycleCallback callback) {
        if (mActivityController != null) {
            mActivityController.registerCallback(callback);
        }
    }

    public void registerMemoryLeakCallback(MemoryLeakController.MemoryLeakCallback callback) {
        if (mLeakController != null) {
            mLeakController.registerCallback(callback);
        }
    }

    public void registerMemoryAlarmCallback(MemoryAlarmController.MemoryAlarmCallback callback) {
        if (mAlarmController != null) {
            mAlarmController.registerCallback(callback);
        }
    }

    public void startMonitorPerformance() {
        if (mLooperController != null) {
            mLooperController.start();
        }
        if (mActivityController != null) {
            mActivityController.start();
        }
        if (mLeakController != null) {
            mLeakController.start();
        }
        if (mHandler != null || (mLooperController == null && mLeakController == null && mAlarmController == null)) {
            return;
        }
        HandlerThread thread = new HandlerThread("performance-monitor");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mHandler.postDelayed(mMonitor, mMonitorInterval);
    }

    private final Runnable mMonitor = new Runnable() {
        @Override
        public void run() {
            if (mLooperController != null) {
                mLooperController.check();
            }
            if (mLeakController != null && due(MemoryLeakController.TYPE, mMonitorInterval)) {
                mLeakController.check();
            }
            if (mAlarmController != null && due(MemoryAlarmController.TYPE, mMonitorInterval)) {
                mAlarmController.check();
            }
            mHandler.postDelayed(this, mMonitorInterval);
        }
    };

    /**
     * Whether the check of this type is due (its interval has gone by since its last run), and
     * marks it run if so.
     */
    private boolean due(int type, int defaultInterval) {
        long now = SystemClock.uptimeMillis();
        long last = mLastRuns.get(type, 0);
        if (last != 0 && now - last < mTypeIntervals.get(type, defaultInterval)) {
            return false;
        }
        mLastRuns.put(type, now);
        return true;
    }
}
