/* Stand-in for Tinker's TinkerApplication (com.tencent.tinker.loader.app): the Application shell that makes the app's
   ApplicationLike (delegateClassName, a subclass of b) and hands it onBaseContextAttached and onCreate. There are no hot
   fixes here: the loader class is not used and no patch is loaded. */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public abstract class TinkerApplication extends Application {
    private final int mTinkerFlags;
    private final String mDelegateClassName;
    private final boolean mTinkerLoadVerifyFlag;
    private b mApplicationLike;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        mTinkerFlags = tinkerFlags;
        mDelegateClassName = delegateClassName;
        mTinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long elapsed = SystemClock.elapsedRealtime();
        long millis = System.currentTimeMillis();
        try {
            mApplicationLike = (b) Class.forName(mDelegateClassName, false, getClassLoader())
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, mTinkerFlags, mTinkerLoadVerifyFlag, elapsed, millis, null);
        } catch (Exception e) {
            throw new IllegalStateException("createDelegate failed: " + mDelegateClassName, e);
        }
        mApplicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationLike.onCreate();
    }
}
