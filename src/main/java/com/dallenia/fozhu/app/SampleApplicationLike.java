/*
 * Application delegate created through Tinker. When the base context is attached it installs
 * MultiDex and then Tinker through Bugly's Beta. On creation it starts Bugly with the app id read
 * under the key BUGLY_APPID.
 */
package com.dallenia.fozhu.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.b;

public class SampleApplicationLike extends b {
    public static final String TAG = "Tinker.SampleApplicationLike";

    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String id = Tools.os.getMetaValue(getApplication(), "BUGLY_APPID");
        ULog.d(TAG,id);
        // The third argument is Bugly's debug flag, so debug output follows Global.isADMIN().
        Bugly.init(getApplication(), id, Global.isADMIN());
    }
    @TargetApi(14)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs before Beta.installTinker, so classes in secondary dex files are already loadable
        // when Tinker is installed.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @TargetApi(14)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

}
