/* Stand-in for JsBridge's shrunk com.apkfuns.jsbridge.module.h (its JsStaticModule): a module whose @JSBridgeMethod methods
   a page reaches directly on window.<protocol>. */
package com.apkfuns.jsbridge.module;

public abstract class h extends f {
    public static final String STATIC_MODULE_NAME = "__static__";

    @Override
    public final String getModuleName() {
        return STATIC_MODULE_NAME;
    }
}
