/* Stand-in for Glide 3's Glide class under its shrunk name (com.bumptech.glide.g_2): b(Context) and
 * a(Context) are with(Context). */
package com.bumptech.glide;

import android.content.Context;

public class g_2 extends Glide {

    g_2() {
    }

    /** with(context). */
    public static RequestManager b(Context context) {
        return with(context);
    }
}
