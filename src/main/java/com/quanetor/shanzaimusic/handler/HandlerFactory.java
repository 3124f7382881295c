package com.quanetor.shanzaimusic.handler;

import android.app.Activity;
import android.os.Handler;

/**
 * Handlers for the music screens' UI work (PlayingActivity's progress updates).
 */
public class HandlerFactory {
    /** A handler on the activity's main thread. */
    public static Handler getHandler(Activity activity) {
        return new Handler(activity.getMainLooper());
    }
}
