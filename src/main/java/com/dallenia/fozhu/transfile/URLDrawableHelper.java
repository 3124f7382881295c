/*
 * Holds shared image-loading defaults: placeholder drawables, colors, a progress bitmap and the
 * screen density. The static initializer loads all of these from application resources when the
 * class is first used. The helpers force an immediate load of a drawable whose file already
 * exists, map EXIF orientation to degrees and build "albumthumb" URLs for local paths.
 */
package com.dallenia.fozhu.transfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quanetor.common.urldrawable.URLDrawable;
import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class URLDrawableHelper
{
    public static final int AIO_IMAGE_DEFAULT_BG_COLOR = -921103;
    public static final int AIO_IMAGE_DEFAULT_HEIGHT = 99;
    public static final int AIO_IMAGE_DEFAULT_WIDTH = 99;
    public static final float AIO_IMAGE_ROUND_CORNER = 12.0F;
    public static int MAX_SIZE = 100;
    public static int MIN_SIZE = 40;
    public static final String TAG = "URLDrawableHelper";
    private static int mTargetDensity = 0;
    public static Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;

    public static int femailColor = 0;
    public static int mailColor = 0;
    /**
     * Color 0x40000000 is black at one-quarter alpha; TRANSPARENT is fully clear.
     */
    public static final Drawable TRANSLUCENT = new ColorDrawable(1073741824);
    public static final Drawable TRANSPARENT = new ColorDrawable(0);

    public static Drawable failedDrawable = null;
    public static File diskCachePath;

    public static Drawable loadingDrawable = null;
    public static int memoryBitmapSize = 0;
    public static Drawable progressDrawable = null;
    public static Bitmap progressBitmap = null;

    public static int smallSize = 921600;

    static
    {
        // A failed resource lookup leaves empty ColorDrawables instead of null placeholders. Each
        // is replaced only if still null, so a drawable loaded before the failure is kept.
        Context context = BaseApplication.getApplication();
        try
        {
            loadingDrawable = context.getResources().getDrawable(R.color.colorC8);
            failedDrawable = context.getResources().getDrawable(R.color.colorC8);
            mailColor = context.getResources().getColor(R.color.colorC5);
            femailColor = context.getResources().getColor(R.color.colorC10);
        }
        catch (Throwable e)
        {
            ULog.e("URLDrawableHelper", "", e);
            if (loadingDrawable == null)
                loadingDrawable = new ColorDrawable();
            if (failedDrawable == null)
                failedDrawable = new ColorDrawable();
        }
        try
        {
            // Falls back to a blank 4x4 bitmap in mConfig if the launcher icon cannot be decoded.
            progressBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        catch (Throwable e)
        {
            ULog.e("URLDrawableHelper", "", e);
            progressBitmap = Bitmap.createBitmap(4, 4, mConfig);
        }
        // This line is outside any try block, so the application context must already exist when
        // the class is first loaded.
        mTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
    }

    public static void decodeLocalImage(URLDrawable drawable, String currentAccountUin, boolean flag)
    {
        String urlStr = drawable.getURL().toString();
        // A drawable with status 1 is skipped, as is a URL with no file according to
        // AbsDownloader.hasFile; only otherwise is an immediate load triggered.
        if (drawable.getStatus() != 1 && AbsDownloader.hasFile(urlStr))
        {
            try
            {
                drawable.downloadImediatly();
            }
            catch (OutOfMemoryError e)
            {
                // An out-of-memory error is logged and swallowed, leaving the drawable in its
                // current state.
                ULog.w("URLDrawableHelper", "downloadImediatly decode OOM,currentAccountUin=" + currentAccountUin + ",d.getURL=" + drawable.getURL());
            }
        }
    }

    public static int getExifRotation(String path)
    {
        ExifInterface exifInterface;
        try
        {
            exifInterface = new ExifInterface(path);
        }
        catch (IOException e)
        {
            ULog.e("URLDrawableHelper", "new ExifInterface", e);
            exifInterface = null;
        }
        if (exifInterface == null)
            return 0;
        // Same mapping as ThumbDecoder.getExifRotation: orientations 3, 6 and 8 give 180, 90 and
        // 270 degrees, and anything else, or an unreadable file, gives 0.
        switch (exifInterface.getAttributeInt("Orientation", 0))
        {
        case 3:
            return 180;
        case 6:
            return 90;
        case 8:
            return 270;
        default:
            return 0;
        }
    }

    public static URL getURL(String path, int size)
    {
        try
        {
            // Uses path as the file part with no host. java.net.URL throws MalformedURLException
            // when no handler exists for the "albumthumb" scheme, and null is returned then.
            URL url = new URL("albumthumb", null, path);
            return url;
        }
        catch (MalformedURLException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
