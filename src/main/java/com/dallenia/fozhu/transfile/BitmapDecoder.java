package com.dallenia.fozhu.transfile;

import android.graphics.Bitmap;

import java.net.URL;

/**
 * Makes the bitmap that a URL names (ThumbDecoder: the square thumbnail of an album item).
 */
public interface BitmapDecoder
{
    /**
     * The bitmap, or null when it cannot be made.
     */
    Bitmap getBitmap(URL url);
}
