/* Stand-in for Tinker's shrunk com.tencent.tinker.loader.app.b (its DefaultApplicationLike): the object a TinkerApplication
   hands its lifecycle to, holding the real Application. */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class b {
    private final Application mApplication;

    public b(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
             long applicationStartMillisTime, Intent tinkerResultIntent) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }
}
