/*
 * Broadcast receiver that ignores the intent's contents. On every broadcast it creates the SDK's
 * IWXAPI object and registers the app id with it.
 */
package com.dallenia.fozhu.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
