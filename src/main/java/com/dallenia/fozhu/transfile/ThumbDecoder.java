/*
 * Turns an album URL into a square thumbnail of the local image it names. getBitmap parses the URL
 * into a path and thumbnail width, reads the image bounds, and picks a power-of-two sample size
 * with calSampleSize. It then decodes, crops the centered square, applies the EXIF rotation and
 * draws the result into a thumbWidth-square RGB_565 bitmap.
 */
package com.dallenia.fozhu.transfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.data.LocalMediaInfo;

import java.io.IOException;
import java.net.URL;

public class ThumbDecoder
    implements BitmapDecoder
{
    private static final String TAG = "ThumbDecoder";

    /**
     * Halves the shorter side while it exceeds twice thumbWidth, doubling the sample each time,
     * then lets checkSquareLarge raise it for large areas. Example: 4000x3000 at thumbWidth 200
     * goes 3000, 1500, 750, 375, giving sample 8, and checkSquareLarge then returns 16.
     */
    static int calSampleSize(int width, int height, int thumbWidth)
    {
        int shortSide;
        if (width > height)
            shortSide = height;
        else
            shortSide = width;
        int sampleSize = 1;
        for (; shortSide > thumbWidth * 2; shortSide /= 2)
            sampleSize *= 2;
        return checkSquareLarge(width, height, thumbWidth, sampleSize);
    }

    // Doubles the sample size until the image area fits into four times the sampled thumbnail area.
    private static int checkSquareLarge(int width, int height, int thumbWidth, int sampleSize)
    {
        // Limit grows fourfold each time sampleSize doubles, so the test is area <= 4 *
        // thumbWidth² * sampleSize². For 4000x3000, thumbWidth 200, sample 8: 12,000,000 exceeds
        // 10,240,000, so 16 is tried and its limit of 40,960,000 passes.
        int area = width * height;
        int limit = thumbWidth * thumbWidth * sampleSize * sampleSize;
        while (true)
        {
            limit *= 4;
            if (area <= limit)
                return sampleSize;
            sampleSize *= 2;
        }
    }

    static int getExifRotation(String path)
    {
        ExifInterface exifInterface;
        try
        {
            exifInterface = new ExifInterface(path);
        }
        catch (IOException e)
        {
            ULog.e("ThumbDecoder", "new ExifInterface", e);
            exifInterface = null;
        }
        if (exifInterface == null)
            return 0;
        // EXIF orientations 3, 6 and 8 are the pure rotations; others, including mirrored ones and
        // a missing tag, give 0, as does an unreadable file.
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

    @Override
    public Bitmap getBitmap(URL url)
    {
        ULog.d("ThumbDecoder", "get bitmap url: " + url.toString());
        Bitmap bitmap = null;
        try
        {
            LocalMediaInfo mediaInfo = LocalMediaInfo.parseUrl(url);
            if (mediaInfo != null)
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight, so the sample size is chosen
                // without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mediaInfo.path, options);
                options.inSampleSize = calSampleSize(options.outWidth, options.outHeight, mediaInfo.thumbWidth);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(mediaInfo.path, options);
                if (bitmap == null)
                {
                    ULog.e("ThumbDecoder", "decode bitmap return null,maybe oom");
                    return bitmap;
                }
                int rotation = getExifRotation(mediaInfo.path);
                // A decode that is already an unrotated thumbWidth square in RGB_565 is returned
                // without a copy.
                if ((rotation == 0) && (bitmap.getWidth() == mediaInfo.thumbWidth) && (bitmap.getHeight() == mediaInfo.thumbWidth) && (bitmap.getConfig() == Bitmap.Config.RGB_565))
                    return bitmap;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Rect srcRect = new Rect();
                RectF dstRect = new RectF(0.0F, 0.0F, mediaInfo.thumbWidth, mediaInfo.thumbWidth);
                // Crop the centered square of the decoded image.
                if (width > height)
                {
                    // Example: 400x300 gives offset 50 and source (50,0)-(350,300); an odd
                    // difference rounds the offset down.
                    int offset = (width - height) / 2;
                    srcRect.set(offset, 0, offset + height, height + 0);
                }
                else
                {
                    int offset = (height - width) / 2;
                    srcRect.set(0, offset, width + 0, width + offset);
                }
                Bitmap thumb = Bitmap.createBitmap(mediaInfo.thumbWidth, mediaInfo.thumbWidth, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(thumb);
                if (rotation != 0)
                    canvas.rotate(rotation, mediaInfo.thumbWidth / 2.0F, mediaInfo.thumbWidth / 2.0F);
                // Paint flags 6 are FILTER_BITMAP_FLAG and DITHER_FLAG, smoothing the scaled draw.
                canvas.drawBitmap(bitmap, srcRect, dstRect, new Paint(6));
                if (thumb != null)
                {
                    // The sampled source is recycled once the thumbnail holds its pixels.
                    bitmap.recycle();
                    return thumb;
                }
            }
        }
        catch (Throwable e)
        {
            // A failure after decoding returns the uncropped decoded bitmap; a failure before
            // that, or a URL that does not parse to media info, yields null.
            ULog.e("ThumbDecoder", "can't getBitmap", e);
            if (bitmap != null)
                return bitmap;
        }
        return null;
    }
}
