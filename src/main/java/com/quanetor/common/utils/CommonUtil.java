package com.quanetor.common.utils;

import android.app.KeyguardManager;
import android.content.Context;

import com.dallenia.fozhu.app.BaseApplication;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request ids and the lock-screen state.
 */
public class CommonUtil {

    private static final AtomicInteger sId = new AtomicInteger();

    /**
     * A new positive id on each call (the seq of a protocol request, echoed by the server), unique
     * within this run of the app.
     */
    public static int getUniqueId() {
        int id;
        do {
            id = sId.incrementAndGet();
            if (id <= 0) {
                sId.compareAndSet(id, 0);
            }
        } while (id <= 0);
        return id;
    }

    /**
     * True while the screen is off or the keyguard (lock screen) is shown.
     */
    public static boolean isScreenLocked() {
        Context context = BaseApplication.getContext();
        if (!Tools.os.isScreenOn(context)) {
            return true;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
