package com.quanetor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallenia.fozhu.app.BaseApplication;

/**
 * The app's preferences, kept in three files:
 * <ul>
 * <li>the normal settings and flags ({@link #clear()} empties them, e.g. at logout);</li>
 * <li>the persistent ones (the *Persist methods: environment, guid, push tokens), which survive
 * {@link #clear()};</li>
 * <li>the web storage of pages shown in the app (getStringWeb/putStringWeb, the JS bridge's
 * setItem/getItem).</li>
 * </ul>
 * Every write is committed at once, so a value written here reads back after the app restarts.
 */
public class SharePrefUtil {

    private static final String PREF_NAME = "share_pref";
    private static final String PREF_NAME_PERSIST = "share_pref_persist";
    private static final String PREF_NAME_WEB = "share_pref_web";

    private static SharedPreferences prefs() {
        return get(PREF_NAME);
    }

    private static SharedPreferences persist() {
        return get(PREF_NAME_PERSIST);
    }

    private static SharedPreferences web() {
        return get(PREF_NAME_WEB);
    }

    private static SharedPreferences get(String name) {
        return BaseApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolen(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /** Same as {@link #getBoolen(String, boolean)}; both spellings are called. */
    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolen(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    /** Empties the normal preferences; the persistent and web ones are kept. */
    public static void clear() {
        prefs().edit().clear().commit();
    }

    public static String getStringPersist(String key, String defValue) {
        return persist().getString(key, defValue);
    }

    public static void putStringPersist(String key, String value) {
        persist().edit().putString(key, value).commit();
    }

    public static int getIntPersist(String key, int defValue) {
        return persist().getInt(key, defValue);
    }

    public static void putIntPersist(String key, int value) {
        persist().edit().putInt(key, value).commit();
    }

    public static boolean getBooleanPersist(String key, boolean defValue) {
        return persist().getBoolean(key, defValue);
    }

    public static void putBooleanPersist(String key, boolean value) {
        persist().edit().putBoolean(key, value).commit();
    }

    public static String getStringWeb(String key, String defValue) {
        return web().getString(key, defValue);
    }

    public static void putStringWeb(String key, String value) {
        web().edit().putString(key, value).commit();
    }
}
