/* Stand-in for the Sina Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso, 3.x, members shrunk). There is no Weibo app or
   server here: a login answers onCancel on the main thread, as when the user backs out of Weibo's login page. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** authorize(listener) */
    public void a(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
