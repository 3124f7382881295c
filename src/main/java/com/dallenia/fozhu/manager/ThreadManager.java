package com.dallenia.fozhu.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared threads: the main-thread handler, one file thread (disk and database work, run
 * one task after another), one sub thread (background jobs such as start-up steps and statistics,
 * also in order), a pool for network work that may block, and one timer.
 */
public class ThreadManager {

    private static Handler sMainHandler;
    private static Handler sFileHandler;
    private static Handler sSubHandler;
    private static ExecutorService sNetWorkExecutor;
    private static Timer sTimer;

    public static synchronized Handler getMainThreadHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static synchronized Handler getFileThreadHandler() {
        if (sFileHandler == null) {
            sFileHandler = newThreadHandler("FileThread");
        }
        return sFileHandler;
    }

    private static synchronized Handler getSubThreadHandler() {
        if (sSubHandler == null) {
            sSubHandler = newThreadHandler("SubThread");
        }
        return sSubHandler;
    }

    private static Handler newThreadHandler(String name) {
        HandlerThread thread = new HandlerThread(name, android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return new Handler(thread.getLooper());
    }

    /**
     * Runs on the file thread, after the tasks posted there before.
     */
    public static void executeOnFileThread(Runnable runnable) {
        getFileThreadHandler().post(runnable);
    }

    /**
     * Runs on the sub thread, after the tasks posted there before.
     */
    public static void executeOnSubThread(Runnable runnable) {
        getSubThreadHandler().post(runnable);
    }

    /**
     * Runs on a pooled network thread; tasks may run at the same time.
     */
    public static void executeOnNetWorkThread(Runnable runnable) {
        getNetWorkExecutor().execute(runnable);
    }

    private static synchronized ExecutorService getNetWorkExecutor() {
        if (sNetWorkExecutor == null) {
            final AtomicInteger count = new AtomicInteger();
            sNetWorkExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "NetWorkThread-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return sNetWorkExecutor;
    }

    /**
     * One shared timer; its tasks run on the timer's own (daemon) thread.
     */
    public static synchronized Timer getTimer() {
        if (sTimer == null) {
            sTimer = new Timer("ThreadManagerTimer", true);
        }
        return sTimer;
    }
}
