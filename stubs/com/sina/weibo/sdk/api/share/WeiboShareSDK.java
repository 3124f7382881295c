/* Stand-in for the Sina Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share, 3.x, members shrunk). There is no Weibo
   app or server here: a share request answers onCancel on the main thread, as when the user backs out of Weibo. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    /** createWeiboAPI(context, appKey) */
    public static IWeiboShareAPI a(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean a() {
                return appKey != null;
            }

            @Override
            public boolean a(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                             String token, final WeiboAuthListener listener) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel();
                        }
                    });
                }
                return true;
            }
        };
    }
}
