package com.quanetor.common.urldrawable;

import java.net.URL;

/**
 * What a ProtocolDownloader is asked to load: the URL (as URL and as text, which downloaders may
 * rewrite together) and the size the image is wanted at (0 = its own size, within the decoder's
 * limit).
 */
public class DownloadParams
{
    public URL url;
    public String urlStr;
    public int reqWidth;
    public int reqHeight;
    /** Corner radius in pixels of GIF frames (0 = square corners). */
    public float mGifRoundCorner;
    /** True when an animated GIF may be shown animated (URLDrawableParams.mUseGifAnimation). */
    public boolean mUseGifAnimation;

    public DownloadParams()
    {
    }
}
