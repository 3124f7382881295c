package com.quanetor.common.urldrawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The app's configuration of URLDrawable, given to URLDrawable.init: which downloader loads a
 * scheme, local files that stand for URLs, the drawables shown while loading and after a failure,
 * and the memory cache size.
 */
public abstract class URLDrawableParams
{
    protected Context mContext;
    /** Fade a loaded image in instead of switching at once. */
    public boolean mFadeInImage = true;
    /** Show animated GIFs animated (else their first frame). */
    public boolean mUseGifAnimation = true;
    /** Bytes of decoded images kept in memory: an eighth of the heap. */
    public int mMemoryCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);

    public URLDrawableParams(Context context)
    {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The downloader of this URL scheme ("http", "file", ...); null when the scheme is not
     * supported.
     */
    public abstract ProtocolDownloader doGetDownloader(String scheme);

    /**
     * A file on the device that already holds the image of this URL, or null.
     */
    protected abstract String doGetLocalFilePath(String url);

    /** Shown while loading when the caller gives no drawable. */
    protected abstract Drawable getDefaultLoadingDrawable();

    /** Shown after a failure when the caller gives no drawable. */
    protected abstract Drawable getDefualtFailedDrawable();
}
