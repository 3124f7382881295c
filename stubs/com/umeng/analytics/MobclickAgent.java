/* Stand-in for Umeng's MobclickAgent (com.umeng.analytics), whose members the code calls partly under shrunk names, so it
   replaces the served analytics jar. Analytics are not sent anywhere here: every call records nothing. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /** UMAnalyticsConfig(context, appKey, channel) */
    public static class a_2 {
        public a_2(Context context, String appKey, String channelId) {
        }
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    /** onEvent(context, eventId) */
    public static void a(Context context, String eventId) {
    }

    /** onEvent(context, eventId, map) */
    public static void a(Context context, String eventId, Map<String, String> map) {
    }

    /** startWithConfigure */
    public static void a(a_2 config) {
    }

    /** onPageStart */
    public static void a(String page) {
    }

    /** onPause */
    public static void a(Context context) {
    }

    /** setCatchUncaughtExceptions */
    public static void a(boolean enabled) {
    }

    /** onPageEnd */
    public static void b(String page) {
    }

    /** onResume */
    public static void b(Context context) {
    }

    /** setDebugMode */
    public static void b(boolean enabled) {
    }
}
