/* Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi, old libammsdk). WXAPIFactory says how this one answers. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    /** Whether the installed WeChat supports this SDK's API; false when none is installed. */
    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Hands a WeChat answer carried by the intent to the handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
