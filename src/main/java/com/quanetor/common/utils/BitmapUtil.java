package com.quanetor.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dallenia.fozhu.transfile.URLDrawableHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";
    private static final int JPEG_QUALITY = 90;

    /**
     * Writes the image of file src as a JPEG picture at dst (parent folders are created). A file
     * that does not decode as an image is copied as it is.
     */
    public static void createPic(String dst, String src) throws IOException {
        File dstFile = new File(dst);
        File parent = dstFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dstFile);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } else {
                InputStream in = new FileInputStream(src);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    Closer.close(in);
                }
            }
            out.flush();
        } finally {
            Closer.close(out);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Downloads an image on the calling thread and decodes it so that neither side is more than
     * maxSize pixels (power-of-two subsampling, so a side may end up to half that). Null when the
     * download or the decoding fails.
     */
    public static Bitmap downloadBitmap(String url, int maxSize) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            if (maxSize > 0) {
                while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
                    sample *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            ULog.w(TAG, "downloadBitmap " + url, e);
            return null;
        } finally {
            Closer.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Rotation in degrees (0, 90, 180, 270) recorded in the image's EXIF orientation.
     */
    public static int getExifRotation(String path) {
        return URLDrawableHelper.getExifRotation(path);
    }
}
