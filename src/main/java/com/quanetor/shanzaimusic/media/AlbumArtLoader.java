/*
 * Decodes album cover images from the media provider into RGB_565 bitmaps of a requested size.
 * Each overload opens a read-only file descriptor and decodes once with bounds only to learn the
 * image size. It then picks a power-of-two sample size, decodes the pixels and scales the result
 * to the target size. One overload takes any content Uri; the other builds the album art Uri from
 * an album id. Both change the same static decode options on every call, and both return null when
 * the image cannot be opened or decoded.
 */
package com.quanetor.shanzaimusic.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AlbumArtLoader {
    /**
     * Shared by both decode methods: each call rewrites inJustDecodeBounds and inSampleSize here,
     * and after a decode, outWidth and outHeight hold that decode's size.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private static final BitmapFactory.Options scratchOptions = new BitmapFactory.Options();
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    private static String[] ALBUM_PROJECTION = {"_id", "album_art", "album", "numsongs", "artist"};
    static {
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and keeps no alpha channel.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inDither           = false;
        scratchOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        scratchOptions.inDither           = false;
    }
    public static Bitmap decodeAlbumArt(Context context, Uri uri,
                                        int outWidth, int outHeight) {
        // The width is reduced by one before sampling and scaling, so a 200x200 request yields a
        // 199x200 bitmap.
        outWidth--;
        ContentResolver res = context.getContentResolver();
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                if (fd != null) {
                    decodeOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, decodeOptions);
                    // The loop compares half the image size with the target. For a 1000x800 image
                    // and a 200x200 request, the target is 199x200 and the halves start at
                    // 500x400. One pass makes scale 2 and the halves 250x200, and the loop stops
                    // because 200 is not above 200. The image then decodes at about 500x400 before
                    // the final scale.
                    int imageWidth = decodeOptions.outWidth >> 1;
                    int imageHeight = decodeOptions.outHeight >> 1;
                    int scale = 1;
                    while (imageWidth > outWidth && imageHeight > outHeight) {
                        scale <<= 1;
                        imageWidth >>= 1;
                        imageHeight >>= 1;
                    }
                    decodeOptions.inSampleSize = scale;
                    decodeOptions.inJustDecodeBounds = false;
                    Bitmap bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, decodeOptions);
                    // scale the sampled bitmap to the exact requested size
                    if (bm != null && (decodeOptions.outWidth != outWidth || decodeOptions.outHeight != outHeight)) {
                        Bitmap bitmap2 = Bitmap.createScaledBitmap(bm, outWidth, outHeight, true);
                        // createScaledBitmap can return the same instance when the size already
                        // matches; recycling it then would free the bitmap about to be returned.
                        if (bitmap2 != bm) {
                            bm.recycle();
                            bm = bitmap2;
                        }
                    }
                    return bm;
                }
            } catch (FileNotFoundException e) {

            } finally {
                // The descriptor is closed on every path, including the return of the decoded
                // bitmap; a failing close is ignored.
                try {
                    if (fd != null) fd.close();
                } catch (IOException e) {}
            }
        }
        // Reached for a null uri, a null descriptor or a missing file; any other exception from
        // this overload propagates to the caller.
        return null;
    }

    public static Bitmap decodeAlbumArt(Context context, long id,
                                        int outWidth, int outHeight) {
        outWidth--;
        ContentResolver res = context.getContentResolver();
        // The album id is appended as the last path segment of the media store's albumart Uri.
        Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, id);
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                if (fd != null) {
                    decodeOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, decodeOptions);
                    int imageWidth = decodeOptions.outWidth >> 1;
                    int imageHeight = decodeOptions.outHeight >> 1;
                    int scale = 1;
                    while (imageWidth > outWidth && imageHeight > outHeight) {
                        scale <<= 1;
                        imageWidth >>= 1;
                        imageHeight >>= 1;
                    }
                    decodeOptions.inSampleSize = scale;
                    decodeOptions.inJustDecodeBounds = false;
                    Bitmap bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, decodeOptions);
                    // scale the sampled bitmap to the exact requested size
                    if (bm != null && (decodeOptions.outWidth != outWidth || decodeOptions.outHeight != outHeight)) {
                        Bitmap bitmap2 = Bitmap.createScaledBitmap(bm, outWidth, outHeight, true);
                        if (bitmap2 != bm) {
                            bm.recycle();
                            bm = bitmap2;
                        }
                    }
                    return bm;
                }
            } catch (Exception e) {

            } finally {
                try {
                    if (fd != null) fd.close();
                } catch (IOException e) {}
            }
        }
        // Unlike the Uri overload, any exception during open or decode is caught here and yields
        // null.
        return null;
    }
}
