/* Stand-in for the Sina Weibo SDK's BaseMediaObject (com.sina.weibo.sdk.api, 3.x, members shrunk): what a shared object
   has in common. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
    /** actionUrl */
    public String a;
    /** identify */
    public String c_3;
    /** title */
    public String d;
    /** description */
    public String e;
    /** thumbData */
    public byte[] f;

    /** setThumbImage: stores the bitmap as JPEG bytes. */
    public final void a(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        f = out.toByteArray();
    }
}
