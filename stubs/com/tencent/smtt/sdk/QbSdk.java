/* Stand-in for Tencent X5's QbSdk (com.tencent.smtt.sdk, tbssdk). initX5Environment would download and load the X5 core from
   Tencent's servers; here there is no X5 core, so, as X5 does when its core cannot be had, the WebView stand-in is the system
   WebView, and the callback (if any) hears that on the main thread. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            });
        }
    }
}
