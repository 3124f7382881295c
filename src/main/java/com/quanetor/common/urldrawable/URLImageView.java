package com.quanetor.common.urldrawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that is told when the URLDrawable it shows has loaded or failed (subclasses
 * override onLoadSuccessed/onLoadFialed, e.g. to change the scale type).
 */
public class URLImageView extends ImageView implements URLDrawable.URLDrawableListener
{
    public URLImageView(Context context)
    {
        super(context);
    }

    public URLImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public URLImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        Drawable old = getDrawable();
        if (old instanceof URLDrawable && old != drawable)
            ((URLDrawable) old).setURLDrawableListener(null);
        super.setImageDrawable(drawable);
        if (drawable instanceof URLDrawable)
        {
            URLDrawable urlDrawable = (URLDrawable) drawable;
            urlDrawable.setURLDrawableListener(this);
            // An image from the memory cache is there at once.
            if (urlDrawable.getStatus() == URLDrawable.SUCCESSED)
                onLoadSuccessed(urlDrawable);
            else if (urlDrawable.getStatus() == URLDrawable.FAILED)
                onLoadFialed(urlDrawable, null);
        }
    }

    @Override
    public void onLoadSuccessed(URLDrawable drawable)
    {
        // The drawable now has the image's size: let the view measure and place it again.
        requestLayout();
        invalidate();
    }

    @Override
    public void onLoadFialed(URLDrawable drawable, Throwable cause)
    {
        requestLayout();
        invalidate();
    }

    @Override
    public void onLoadProgressed(URLDrawable drawable, int progress)
    {
    }
}
