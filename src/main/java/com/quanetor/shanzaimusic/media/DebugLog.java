/*
 * Writes a debug-level log line only when the caller's flag is set.
 */
package com.quanetor.shanzaimusic.media;

import android.util.Log;

public class DebugLog {
    public static void log(boolean flag, String mTag, String logs) {
        if (flag){
            Log.d(mTag, logs);
        }
    }
}
