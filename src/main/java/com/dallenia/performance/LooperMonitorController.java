package com.dallenia.performance;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches how long a looper takes for each message. A message that runs longer than the block
 * threshold is reported twice: while it still runs (isBlockAppear false, from the monitor thread,
 * so the looper thread's stack shows where it hangs) and when it has finished (isBlockAppear true).
 */
public class LooperMonitorController {

    public static final int TYPE = 1;

    private static final long FRAME_MS = 16;

    public interface LooperMonitorCallback {
        /**
         * frameCost: ms the message has taken so far; skipFrame: frames of 16 ms that went by;
         * isBlockAppear: false while the message still runs, true once it has finished; message:
         * the looper's description of the message.
         */
        void onLooperTimeOut(Looper looper, long frameCost, int skipFrame, boolean isBlockAppear, String message);
    }

    private final Looper mLooper;
    private final List<LooperMonitorCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private volatile long mBlockThreshold;
    private volatile long mDispatchStart;
    private volatile boolean mDispatching;
    private volatile boolean mReported;
    private volatile String mMessage;

    public LooperMonitorController(Looper looper, long blockThreshold) {
        mLooper = looper;
        mBlockThreshold = blockThreshold;
    }

    public void setBlockThreshold(long blockThreshold) {
        mBlockThreshold = blockThreshold;
    }

    public void registerCallback(LooperMonitorCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    /**
     * The looper logs ">>>>> Dispatching ..." before and "<<<<< Finished ..." after each message.
     */
    public void start() {
        mLooper.setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                if (x.startsWith(">>>>> Dispatching")) {
                    mMessage = x;
                    mReported = false;
                    mDispatchStart = SystemClock.uptimeMillis();
                    mDispatching = true;
                } else if (x.startsWith("<<<<< Finished")) {
                    mDispatching = false;
                    long cost = SystemClock.uptimeMillis() - mDispatchStart;
                    if (cost >= mBlockThreshold) {
                        notifyTimeOut(cost, true);
                    }
                }
            }
        });
    }

    /**
     * Called by the monitor thread: reports a message that has been running too long, once.
     */
    public void check() {
        if (!mDispatching || mReported) {
            return;
        }
        long cost = SystemClock.uptimeMillis() - mDispatchStart;
        if (cost >= mBlockThreshold) {
            mReported = true;
            notifyTimeOut(cost, false);
        }
    }

    private void notifyTimeOut(long cost, boolean finished) {
        for (LooperMonitorCallback callback : mCallbacks) {
            callback.onLooperTimeOut(mLooper, cost, (int) (cost / FRAME_MS), finished, mMessage);
        }
    }
}
