package com.quanetor.common.utils;

import com.dallenia.fozhu.transfile.URLDrawableHelper;

/**
 * Photo helpers of the crop screen.
 */
public class PhotoUtils {

    /**
     * Rotation in degrees (0, 90, 180, 270) recorded in the photo's EXIF orientation.
     */
    public static int getExifRotation(String path) {
        return URLDrawableHelper.getExifRotation(path);
    }
}
