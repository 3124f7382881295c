/*
 * Keeps the Weibo token in a private SharedPreferences file as three values: uid, token string and
 * expiry time. readAccessToken builds a new Oauth2AccessToken from those same three keys, so the
 * keys here and the keys read must stay the same.
 */
package com.quanetor.common.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Description 新浪微博的 Token 保存在 SharedPreferences 中
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    /**
     * A null token is not written.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // readAccessToken right after this sees the new values.
        pref.edit()
                .putString(KEY_UID, token.b())
                .putString(KEY_ACCESS_TOKEN, token.c())
                .putLong(KEY_EXPIRES_IN, token.getExpiresTime())
                .apply();
    }

    /**
     * The saved token, or an empty one (not a valid session) when none was saved.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing value reads as an empty string, and a missing expiry as 0.
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }
}
