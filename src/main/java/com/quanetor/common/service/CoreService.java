/*
 * Base background service: onCreate starts a CoreHander thread and, below SDK level 18, enters the
 * foreground with an empty Notification; onDestroy interrupts that thread and leaves the
 * foreground under the same check. CoreHander takes CoreMessage items from its own blocking queue
 * one at a time until it is interrupted.
 */
package com.quanetor.common.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.quanetor.common.utils.ULog;

import java.util.concurrent.LinkedBlockingQueue;

public class CoreService extends Service {
    private static final String TAG = "CoreService";

    /**
     * Assigned in onCreate, here or in CoreMainService, and interrupted by onDestroy; the null
     * check there covers a destroy with no thread stored.
     */
    CoreHander mCoreHander;

    public static class CoreMessage {
    }

    /**
     * Blocks on its own queue; an interrupt is logged and ends the loop.
     */
    public static class CoreHander extends Thread {
        private LinkedBlockingQueue<CoreMessage> mCoreMessages;
        /**
         * Cleared only by this thread after an interrupt; other threads stop the loop by calling
         * interrupt(), not through this flag.
         */
        private boolean mRunning;

        public CoreHander(String name) {
            super(name);
            mCoreMessages = new LinkedBlockingQueue<>();
            mRunning = true;
        }

        @Override
        public void run() {
            while (mRunning) {
                try {
                    CoreMessage msg = mCoreMessages.take();
                } catch (InterruptedException e) {
                    ULog.e(TAG, "ex in CoreHander run()..", e);
                    mRunning = false;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.d(TAG, "core service is destroy");
        if (mCoreHander != null) {
            mCoreHander.interrupt();
        }
        stopForegroundCompat();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ULog.d(TAG, "core service is create");
        mCoreHander = new CoreHander("core-handler");
        mCoreHander.start();
        startForegroundCompat();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT asks the system to recreate the service after its process is
        // killed and hand the last intent back to onStartCommand.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    protected void startForegroundCompat() {
        // On SDK 18 and above no foreground notification is posted; stopForegroundCompat uses the
        // same check so the two calls stay paired.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(9999, new Notification());
        }
    }

    protected void stopForegroundCompat() {
        if (Build.VERSION.SDK_INT < 18) {
            stopForeground(true);
        }
    }
}
