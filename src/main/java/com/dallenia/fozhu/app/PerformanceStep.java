/*
 * Startup step that sets up performance monitoring only when Global.isADMIN() holds, by building a
 * PerformanceClient on the application and configuring it before starting it. The lifecycle, leak
 * and memory-alarm callbacks are registered only when their setMonitor call returns true. The
 * looper callback is registered without such a check. Most callbacks only log through ULog under
 * TAG. The leak callback also stores the leaked object's weak reference in the static sWeakObjects
 * map under a timestamp key. Every option is set before startMonitorPerformance, and only the
 * final foreground lifecycle callback is registered after it.
 */
package com.dallenia.fozhu.app;

import android.content.Intent;
import android.os.Looper;

import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.ULog;
import com.dallenia.performance.ActivityLifeCycleTimeUse;
import com.dallenia.performance.LooperMonitorController;
import com.dallenia.performance.MemoryAlarmController;
import com.dallenia.performance.MemoryLeakActivity;
import com.dallenia.performance.MemoryLeakController;
import com.dallenia.performance.util.PerformanceClient;
import com.dallenia.performance.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PerformanceStep extends Step {

    private static final String TAG = "Kaopu.Performance";


    public static final String MESSAGE_CLASS = "class";


    /**
     * Shared through the process. The leak callback puts each stored reference here under the
     * string form of System.currentTimeMillis(), the same value it writes to the intent under
     * MESSAGE_KEY.
     */
    public static HashMap<String, WeakReference<Object>> sWeakObjects = new HashMap<>();
    public static final String MESSAGE_KEY = "key";

    public static final String MESSAGE_TAG = "tag";

    private PerformanceClient client;

    @Override
    protected String tag() {
        return "PerformanceStep";
    }

    @Override
    protected boolean doStep() {

        BaseApplication.getApplication();

        /**
         * ANR
         */
        if (!Global.isADMIN()) {
            // Monitoring is optional, so report success and let later ids in the same group, such
            // as STEP_INIT_COMMON_SYNC in APP_CREATE_SYNC_GROUP, still run.
            return true;
        }
        // A new client is built on each run of doStep and kept in this field, replacing any
        // earlier one.
        this.client = new PerformanceClient(BaseApplication.getApplication());

        this.client.setMonitorLooper(true);
        this.client.registerLooperMonitorCallback(new LooperMonitorController.LooperMonitorCallback() {
            @Override
            public void onLooperTimeOut(Looper looper, long frameCost, int skipFrame, boolean isBlockAppear, String temp) {
                ULog.e(TAG, "current thread name===" + Thread.currentThread().getName());
                ULog.e(TAG, "looper thread name===" + looper.getThread().getName());
                ULog.e(TAG, "looper: " + looper.hashCode() + " usetimefrombegin:" + frameCost + " maxtime:" + skipFrame + " end: " + isBlockAppear + " " + temp);

                // The thread stack is captured and logged only when isBlockAppear is false. A true
                // value logs the timing line alone.
                if (!isBlockAppear) {
                    ULog.e(TAG, "looper stack: " + Util.getThreadStack(looper.getThread(), true));
                }
            }
        });

        /**
         * 生命周期
         */
        if (this.client.setMonitorActivityLifeCycle(true)) {
            this.client.registerActivityLifeCycleCallback(new ActivityLifeCycleTimeUse());
        }

        /**
         * 内存泄漏
         */
        if (Global.isDev() && this.client.setMonitorMemoryLeak(true)) {
            // Sets the interval for the MemoryLeakController.TYPE monitor to 10000, apart from the
            // general interval set further down.
            this.client.setTypeMointorInterval(MemoryLeakController.TYPE, 10000);
            this.client.registerMemoryLeakCallback(new MemoryLeakController.MemoryLeakCallback() {
                @Override
                public void onObjectMustBeLeak(WeakReference<Object> weakReference, boolean isActivity) {

                    Object obj = weakReference.get();

                    // The referent may already be collected when the callback runs, and then
                    // nothing is logged or stored.
                    if (obj == null)
                        return;

                    ULog.e(TAG, "memoryleak===" + obj.getClass().toString() + "   " + isActivity);

                    // MemoryLeakActivity instances are logged but never stored in sWeakObjects.
                    if (obj.getClass().equals(MemoryLeakActivity.class))
                        return;

                    Intent intent = new Intent();

                    // The tag extra records "activity:" for activities and "object:" for any other
                    // object.
                    if (isActivity) {
                        intent.putExtra(MESSAGE_TAG, "activity:");
                    } else {
                        intent.putExtra(MESSAGE_TAG, "object:");
                    }

                    // Two reports in the same millisecond produce the same key, so the second put
                    // replaces the first reference in the map.
                    String key = String.valueOf(System.currentTimeMillis());
                    intent.putExtra(MESSAGE_KEY, key);
                    sWeakObjects.put(key, weakReference);

                }
            });
        }

        /**
         * 内存监测
         */
        if (this.client.setMonitorMemoryAlarm(true, 60 * 1000,
                50,
                70,
                90)) {
            this.client.registerMemoryAlarmCallback(new MemoryAlarmController.MemoryAlarmCallback() {
                @Override
                public void onMemoryDangerLow(long percentage, long max, long
                        used) {
                    ULog.e(TAG, "onMemoryDangerLow percentage:" + percentage + " max:" + max + " used:" + used);
                }

                @Override
                public void onMemoryDangerMiddle(long percentage, long max, long
                        used) {
                    ULog.e(TAG, "onMemoryDangerMiddle percentage:" + percentage + " max:" + max + " used:" + used);

                }

                @Override
                public void onMemoryDangerHigh(long percentage, long max, long
                        used) {
                    ULog.e(TAG, "onMemoryDangerHigh percentage:" + percentage + " max:" + max + " used:" + used);

                }
            });
        }


        // Set before startMonitorPerformance, like every other option in this method.
        this.client.setMonitorInterval(3000);
        this.client.startMonitorPerformance();

        // Registered after monitoring starts, whatever setMonitorActivityLifeCycle returned.
        this.client.registerActivityLifeCycleCallback(new ActivityLifeCycleForground());



        // Returns true even if some setMonitor calls returned false. An exception from the client
        // is caught by step(), which then yields false.
        return true;
    }

}
