/* Stand-in for the Sina Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth, 3.x): the app key, redirect url and scope of a login. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String mAppKey;
    private final String mRedirectUrl;
    private final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }
}
