/* Stand-in for Tencent Bugly's Bugly (com.tencent.bugly, crashreport_upgrade). Crashes are not reported anywhere here:
   every call records nothing. */
package com.tencent.bugly;

import android.content.Context;

public final class Bugly {

    private Bugly() {
    }

    public static void init(Context context, String appId, boolean isDebug) {
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }
}
