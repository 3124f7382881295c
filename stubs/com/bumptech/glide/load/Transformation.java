/* Stand-in for Glide 3 (com.bumptech.glide.load.Transformation): changes a loaded resource (here
 * always a Bitmap) for the target's size; the id keys the memory cache. */
package com.bumptech.glide.load;

public interface Transformation<T> {

    /** outWidth/outHeight are the target's size in pixels. */
    T transform(T toTransform, int outWidth, int outHeight);

    String getId();
}
