/* Stand-in for JsBridge's shrunk com.apkfuns.jsbridge.g (its JsBridgeConfig): the name pages reach the modules under
   (window.<protocol>), the modules every JsBridge loads, and debug logging. */
package com.apkfuns.jsbridge;

import com.apkfuns.jsbridge.module.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class g {

    private static final g INSTANCE = new g();

    private String mProtocol = "JsBridge";
    private final List<Class<? extends f>> mDefaultModules = new ArrayList<>();
    private boolean mDebug;

    private g() {
    }

    /** getSetting */
    public static g a() {
        return INSTANCE;
    }

    /** setProtocol */
    public g a(String protocol) {
        mProtocol = protocol;
        return this;
    }

    /** registerDefaultModule */
    @SafeVarargs
    public final g a(Class<? extends f>... modules) {
        Collections.addAll(mDefaultModules, modules);
        return this;
    }

    /** debugMode */
    public g a(boolean debug) {
        mDebug = debug;
        return this;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public List<Class<? extends f>> getDefaultModules() {
        return Collections.unmodifiableList(mDefaultModules);
    }

    public boolean isDebug() {
        return mDebug;
    }
}
