/* Stand-in for JsBridge's shrunk com.apkfuns.jsbridge.module.f (its JsModule): a group of @JSBridgeMethod methods that a
   page reaches as window.<protocol>.<getModuleName()>.<method>(...). JsBridge.injectJs sets mContext and mWebView. */
package com.apkfuns.jsbridge.module;

import android.content.Context;

public abstract class f {
    public Context mContext;
    public Object mWebView;

    protected final Context getContext() {
        return mContext;
    }

    public abstract String getModuleName();
}
