package com.dallenia.performance;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Compares the heap in use with the most the VM will give and, at each check, reports the highest
 * of the three levels (percent of the maximum) that is reached.
 */
public class MemoryAlarmController {

    public static final int TYPE = 3;

    public interface MemoryAlarmCallback {
        void onMemoryDangerLow(long percentage, long max, long used);

        void onMemoryDangerMiddle(long percentage, long max, long used);

        void onMemoryDangerHigh(long percentage, long max, long used);
    }

    private final List<MemoryAlarmCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final int mLow;
    private final int mMiddle;
    private final int mHigh;

    public MemoryAlarmController(int low, int middle, int high) {
        mLow = low;
        mMiddle = middle;
        mHigh = high;
    }

    public void registerCallback(MemoryAlarmCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Called by the monitor thread.
     */
    public void check() {
        Runtime runtime = Runtime.getRuntime();
        long max = runtime.maxMemory();
        long used = runtime.totalMemory() - runtime.freeMemory();
        long percentage = used * 100 / max;
        for (MemoryAlarmCallback callback : mCallbacks) {
            if (percentage >= mHigh) {
                callback.onMemoryDangerHigh(percentage, max, used);
            } else if (percentage >= mMiddle) {
                callback.onMemoryDangerMiddle(percentage, max, used);
            } else if (percentage >= mLow) {
                callback.onMemoryDangerLow(percentage, max, used);
            }
        }
    }
}
