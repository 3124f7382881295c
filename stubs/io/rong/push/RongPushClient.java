/* Stand-in for RongCloud's RongPushClient (io.rong.push): registering the Xiaomi and Huawei push channels and counting
   notification clicks. No push service is reached and nothing is recorded. */
package io.rong.push;

import android.content.Context;

public final class RongPushClient {

    private RongPushClient() {
    }

    public static void registerMiPush(Context context, String appId, String appKey) {
    }

    public static void registerHWPush(Context context) {
    }

    public static void recordNotificationEvent(String pushId) {
    }
}
