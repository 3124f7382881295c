/* Stand-in for the Sina Weibo SDK's ImageObject (com.sina.weibo.sdk.api, 3.x, members shrunk): a shared image. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {
    /** imageData */
    public byte[] g;

    /** setImageObject: stores the bitmap as JPEG bytes. */
    public final void b(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        g = out.toByteArray();
    }
}
