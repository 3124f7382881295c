package com.dallenia.fozhu.transfile;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.quanetor.common.urldrawable.DownloadParams;
import com.quanetor.common.urldrawable.ProtocolDownloader;
import com.quanetor.common.urldrawable.URLDrawableHandler;
import com.quanetor.common.utils.ULog;

import java.io.File;

/**
 * Loads "file" URLs (pictures on the device) and decodes image files for the other downloaders:
 * sampled down by powers of two while the picture stays at least the requested size (and no side
 * above MAX_SIDE), and turned upright by its EXIF orientation.
 */
public class PhotoDecoder implements ProtocolDownloader
{
    private static final String TAG = "PhotoDecoder";
    /** Largest side of a decoded picture (what a canvas can draw as one bitmap everywhere). */
    private static final int MAX_SIDE = 2048;

    private final Resources mResources;

    public PhotoDecoder(Resources resources)
    {
        mResources = resources;
    }

    /**
     * The local file of a file URL (its path as written, or URL-decoded when only that form
     * exists).
     */
    @Override
    public File loadImageFile(DownloadParams params, URLDrawableHandler handler) throws Exception
    {
        String path = params.url.getPath();
        File file = new File(path);
        if (!file.exists())
        {
            File decoded = new File(Uri.decode(path));
            if (decoded.exists())
                file = decoded;
        }
        return file;
    }

    @Override
    public Bitmap decodeFile(File file, DownloadParams params, URLDrawableHandler handler) throws Exception
    {
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0)
        {
            ULog.w(TAG, "not an image: " + path);
            return null;
        }
        int rotation = URLDrawableHelper.getExifRotation(path);
        int reqWidth = params.reqWidth;
        int reqHeight = params.reqHeight;
        // The requested size is that of the upright picture.
        if (rotation == 90 || rotation == 270)
        {
            reqWidth = params.reqHeight;
            reqHeight = params.reqWidth;
        }
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0)
        {
            while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight)
                sample *= 2;
        }
        while (width / sample > MAX_SIDE || height / sample > MAX_SIDE)
            sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        if (rotation != 0)
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap)
                bitmap.recycle();
            bitmap = rotated;
        }
        // One pixel per screen pixel when shown in a BitmapDrawable.
        bitmap.setDensity(mResources.getDisplayMetrics().densityDpi);
        return bitmap;
    }

    @Override
    public boolean hasDiskFile(DownloadParams params)
    {
        try
        {
            return loadImageFile(params, null).exists();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public boolean gifHasDifferentState()
    {
        return false;
    }

    @Override
    public boolean useDiskCache()
    {
        return false;
    }
}
