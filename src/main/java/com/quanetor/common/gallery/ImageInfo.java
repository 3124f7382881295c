/*
 * Gallery entry that wraps one ImageData together with the state the open animation uses: the
 * thumbnail rectangle, a start source rectangle and a cut value. getAnimationDrawable picks a
 * cached image to animate and stores cutValue as a side effect, which getCutValue then returns.
 */
package com.quanetor.common.gallery;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quanetor.common.urldrawable.URLDrawable;
import com.quanetor.common.utils.BitmapUtil;
import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.transfile.URLDrawableHelper;

import java.io.File;

public class ImageInfo extends GalleryImage {
    private static final String TAG = "ImageInfo";

    public ImageData image;
    public int progress = 0;

    public int orientation = ORIENTATION_NO_SET;
    public int cutValue;
    public static final int ORIENTATION_NO_SET = -2;
    /**
     * This field is package-private and never assigned in this class, so getStartSrcRect returns
     * null until something sets it.
     */
    Rect startSrcRect;

    public ImageInfo(ImageData in) {
        image = in;
    }

    @Override
    public Rect getThumbRect() {
        return thubmRect;
    }

    @Override
    public Rect getStartSrcRect() {
        return startSrcRect;
    }

    @Override
    public int getCutValue() {
        return cutValue;
    }


    @Override
    public Drawable getAnimationDrawable() {
        try {
            Drawable imageBm = null;
            // Prefers the large cached image and falls back to the thumbnail only when no large
            // file exists.
            File file = image.getCacheFile(ImageData.TYPE_LARGE_IMAGE);
            if (file != null) {
                // Rotated images are not animated
                int exifRotation = BitmapUtil.getExifRotation(file.getAbsolutePath());
                if (exifRotation != 0) {
                    return null;
                }
                imageBm = (Drawable) URLDrawable.getDrawable(image.getURL(ImageData.TYPE_LARGE_IMAGE), URLDrawableHelper.TRANSPARENT, URLDrawableHelper.TRANSPARENT);
            } else {
                file = image.getCacheFile(ImageData.TYPE_THUMB_IMAGE);
                if (file != null) {

                    imageBm = (Drawable) URLDrawable.getDrawable(image.getURL(ImageData.TYPE_THUMB_IMAGE), URLDrawableHelper.TRANSPARENT, URLDrawableHelper.TRANSPARENT);
                    ((URLDrawable) imageBm).downloadImediatly();
                }
            }

            Rect rect = getThumbRect();
            // Without a thumbnail rectangle the method returns null, and cutValue keeps its
            // previous value.
            if (imageBm != null && rect != null) {
                cutValue = getCutValue(rect, imageBm);
                return imageBm;
            }
        } catch (Throwable e) {
            ULog.e(TAG, "getAnimationBitmap " + e.toString());
        }
        return null;
    }

    @Override
    public int getStartX() {
        return 0;
    }

    @Override
    public int getStartY() {
        return 0;
    }

}
