/* Stand-in for Qiniu's AsyncRun (com.qiniu.android.utils, qiniu-android-sdk): runInMain posts to the main looper. The Qiniu SDK is
   replaced as a whole because its uploads go to Qiniu's own hosts; see storage/UploadManager. */
package com.qiniu.android.utils;

import android.os.Handler;
import android.os.Looper;

public final class AsyncRun {

    private AsyncRun() {
    }

    public static void runInMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
