/* Stand-in for the QQ open SDK's shrunk com.tencent.open.utils.d (its Global): holds the context Tencent.createInstance was
   given; b() is that context's package name, "" before any. */
package com.tencent.open.utils;

import android.content.Context;

public final class d {

    private static Context sContext;

    private d() {
    }

    /** setContext */
    public static void a(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /** getPackageName */
    public static String b() {
        return sContext == null ? "" : sContext.getPackageName();
    }
}
