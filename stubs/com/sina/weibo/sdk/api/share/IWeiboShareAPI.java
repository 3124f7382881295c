/* Stand-in for the Sina Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share, 3.x, members shrunk). WeiboShareSDK says
   how this one answers. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    /** registerApp */
    boolean a();

    /** sendRequest(activity, request, authInfo, token, listener) */
    boolean a(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
              WeiboAuthListener listener);
}
