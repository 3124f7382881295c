/* Stand-in for Luban of AdvancedLuban (me.shaohui.advancedluban.Luban, shrunk to me.a.a.a_2):
 * compresses pictures the way Luban's third gear does: from the picture's size and aspect ratio it
 * picks a smaller size (none for a small picture) and a largest file size, scales the picture down
 * (turned upright from its EXIF orientation) and writes it as JPEG, lowering the quality until the
 * file fits; a picture already small enough is returned as it is. The files are written to the
 * cache folder "luban_disk_cache". a(Context, List<File>) = compress, a(int) = putGear,
 * a(OnMultiCompressListener) = launch (work on a worker thread, result on the main thread).
 * Only the third gear, the one the app puts, is built; another gear compresses the same way. */
package me.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public static final int THIRD_GEAR = 3;

    private final File mCacheDir;
    private final List<File> mFiles;

    private a_2(Context context, List<File> files) {
        mCacheDir = new File(context.getCacheDir(), "luban_disk_cache");
        mFiles = new ArrayList<>(files);
    }

    public static a_2 a(Context context, List<File> files) {
        return new a_2(context, files);
    }

    /** putGear: the app puts THIRD_GEAR, the only gear built here. */
    public a_2 a(int gear) {
        // The gear is ignored in this stub, so every call compresses by the third gear's rules.
        // AdvancedLuban's putGear instead stores the gear, and the first gear compresses another
        // way.
        return this;
    }

    public void a(final d listener) {
        listener.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> result = new ArrayList<>();
                    for (int i = 0; i < mFiles.size(); i++) {
                        result.add(thirdGear(mFiles.get(i), i));
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Throwable e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "luban-compress").start();
    }

    private File thirdGear(File file, int index) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + file);
        }
        int width = bounds.outWidth + bounds.outWidth % 2;
        int height = bounds.outHeight + bounds.outHeight % 2;
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        double scale = shortSide / (double) longSide;
        long fileKb = file.length() / 1024;
        int divisor;
        double maxKb;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                if (fileKb < 150) {
                    return file;
                }
                divisor = 1;
                maxKb = Math.max(60, shortSide * (double) longSide / Math.pow(1664, 2) * 150);
            } else if (longSide < 4990) {
                divisor = 2;
                maxKb = Math.max(60, (shortSide / 2) * (double) (longSide / 2) / Math.pow(2495, 2) * 300);
            } else if (longSide < 10240) {
                divisor = 4;
                maxKb = Math.max(100, (shortSide / 4) * (double) (longSide / 4) / Math.pow(5120, 2) * 300);
            } else {
                divisor = Math.max(1, longSide / 1280);
                maxKb = Math.max(100, (shortSide / divisor) * (double) (longSide / divisor) / Math.pow(2560, 2) * 300);
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            if (longSide < 1280 && fileKb < 200) {
                return file;
            }
            divisor = Math.max(1, longSide / 1280);
            maxKb = Math.max(100, (shortSide / divisor) * (double) (longSide / divisor) / (1440.0 * 2560.0) * 400);
        } else {
            divisor = Math.max(1, (int) Math.ceil(longSide / (1280.0 / scale)));
            maxKb = Math.max(100, (shortSide / divisor) * (double) (longSide / divisor) / (1280.0 * (1280 / scale)) * 500);
        }
        return write(file, width / divisor, height / divisor, (long) maxKb, index);
    }

    private File write(File file, int targetWidth, int targetHeight, long maxKb, int index) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        while (bounds.outWidth / (sample * 2) >= targetWidth && bounds.outHeight / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(targetWidth / (float) bitmap.getWidth(), targetHeight / (float) bitmap.getHeight());
        int angle = rotation(file);
        if (angle != 0) {
            matrix.postRotate(angle);
        }
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 6) {
            out.reset();
            quality -= 6;
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        scaled.recycle();
        if (!mCacheDir.isDirectory() && !mCacheDir.mkdirs()) {
            throw new IOException("cannot create " + mCacheDir);
        }
        File target = new File(mCacheDir, System.currentTimeMillis() + "_" + index + ".jpg");
        FileOutputStream fos = new FileOutputStream(target);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return target;
    }

    private static int rotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
