/* Stand-in for the QQ open SDK's UserInfo (com.tencent.connect): the QQ profile request. QQ's server can't be reached here,
   so it answers onError on the main thread. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, mToken != null && mToken.isSessionValid()
                        ? "QQ server unreachable" : "not logged in to QQ", null));
            }
        });
    }
}
