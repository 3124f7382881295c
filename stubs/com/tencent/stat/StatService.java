/* Stand-in for Tencent MTA's StatService (com.tencent.stat). Statistics are not sent anywhere here: every call records nothing. */
package com.tencent.stat;

import android.content.Context;

public final class StatService {

    private StatService() {
    }

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        return true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
