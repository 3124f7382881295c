/* Stand-in for the Sina Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth, 3.x, members shrunk): a Weibo session,
   read from a login answer's bundle (access_token, uid, expires_in in seconds) or built and set by whoever keeps it. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mAccessToken = "";
    private long mExpiresTime;

    public Oauth2AccessToken() {
    }

    /** parseAccessToken: null for a null bundle. */
    public static Oauth2AccessToken a(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(bundle.getString("uid", ""));
        token.setToken(bundle.getString("access_token", ""));
        long seconds = 0;
        try {
            seconds = Long.parseLong(bundle.getString("expires_in", "0"));
        } catch (NumberFormatException e) {
            // no expiry given: the session counts as expired
        }
        token.setExpiresTime(seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000);
        return token;
    }

    /** isSessionValid */
    public boolean a() {
        return !TextUtils.isEmpty(mAccessToken) && mExpiresTime != 0 && System.currentTimeMillis() < mExpiresTime;
    }

    /** getUid */
    public String b() {
        return mUid;
    }

    /** getToken */
    public String c() {
        return mAccessToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setToken(String token) {
        mAccessToken = token;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
