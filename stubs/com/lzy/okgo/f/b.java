/* Stand-in for OkGo's shrunk com.lzy.okgo.f.b (its utils.HttpUtils): a(Runnable) = runOnUiThread, which posts the runnable
   to the main thread. */
package com.lzy.okgo.f;

import android.os.Handler;
import android.os.Looper;

public final class b {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private b() {
    }

    /** runOnUiThread */
    public static void a(Runnable runnable) {
        MAIN.post(runnable);
    }
}
