/* Stand-in for the Sina Weibo SDK's Utility (com.sina.weibo.sdk.utils, 3.x, members shrunk). */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {

    private Utility() {
    }

    /** generateGUID */
    public static String a() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
