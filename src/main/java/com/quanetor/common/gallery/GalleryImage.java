package com.quanetor.common.gallery;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A picture of the gallery with what its zoom-from-thumbnail animation needs: the rect of the
 * thumbnail it was opened from (screen coordinates) and the drawable to animate.
 */
public abstract class GalleryImage
{
    /** Rect of the thumbnail on the screen; null when the picture was not opened from one. */
    public Rect thubmRect;

    public GalleryImage()
    {
    }

    public abstract Rect getThumbRect();

    /**
     * Where the picture starts (screen coordinates) when it is not simply the thumbnail rect
     * widened by getCutValue(); null for that.
     */
    public abstract Rect getStartSrcRect();

    /** The value getCutValue(Rect, Drawable) gave for the animation drawable. */
    public abstract int getCutValue();

    /** The drawable the animation shows; null when there is none (then nothing animates). */
    public abstract Drawable getAnimationDrawable();

    /** Offset in pixels of the start rect. */
    public abstract int getStartX();

    public abstract int getStartY();

    /**
     * How far the drawable, center-cropped into rect as a thumbnail shows it, reaches beyond the
     * rect on each side: positive when it is cut on the left and right, negative when it is cut at
     * the top and bottom, 0 when it fits exactly (or has no size).
     */
    protected int getCutValue(Rect rect, Drawable drawable)
    {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (rect == null || rect.isEmpty() || width <= 0 || height <= 0)
            return 0;
        float scale = Math.max(rect.width() / (float) width, rect.height() / (float) height);
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        if (scaledWidth > rect.width())
            return Math.round((scaledWidth - rect.width()) / 2);
        if (scaledHeight > rect.height())
            return -Math.round((scaledHeight - rect.height()) / 2);
        return 0;
    }
}
