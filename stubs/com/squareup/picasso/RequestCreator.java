/* Stand-in for Picasso 2 (com.squareup.picasso.RequestCreator): one load of a Uri into an
 * ImageView or a Target. resize(w, h) (shrunk a(int, int)) scales the result to exactly w x h,
 * after centerCrop() (shrunk b()) cuts it to that aspect first; the placeholder shows while
 * loading. */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestCreator {

    private final Picasso picasso;
    private final Uri uri;
    private int placeholderResId;
    private int targetWidth;
    private int targetHeight;
    private boolean centerCrop;
    private volatile boolean cancelled;

    RequestCreator(Picasso picasso, Uri uri) {
        this.picasso = picasso;
        this.uri = uri;
    }

    public RequestCreator placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /**
     * Negative or all-zero sizes are stored without Picasso's check, which throws
     * IllegalArgumentException; here such a size only makes decode skip the resize.
     */
    public RequestCreator resize(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        return this;
    }

    /** resize(targetWidth, targetHeight). */
    public RequestCreator a(int targetWidth, int targetHeight) {
        return resize(targetWidth, targetHeight);
    }

    /** fit() sizes the image to an ImageView's bounds; the code only uses it with a Target and an
     * explicit resize, where there is no view to measure, so the resize applies. */
    public RequestCreator fit() {
        return this;
    }

    /** centerCrop(). */
    public RequestCreator b() {
        // Without a positive width and height, center crop is skipped here, while Picasso throws
        // IllegalStateException when it builds such a request.
        centerCrop = true;
        return this;
    }

    /** into(imageView). */
    public void a(final ImageView view) {
        start(view, new Delivery() {
            @Override
            public void prepare(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void loaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void failed() {
            }
        });
    }

    public void into(final Target target) {
        start(target, new Delivery() {
            @Override
            public void prepare(Drawable placeholder) {
                target.onPrepareLoad(placeholder);
            }

            @Override
            public void loaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                target.onBitmapLoaded(bitmap, from);
            }

            @Override
            public void failed() {
                target.onBitmapFailed(null);
            }
        });
    }

    private interface Delivery {
        void prepare(Drawable placeholder);

        void loaded(Bitmap bitmap, Picasso.LoadedFrom from);

        void failed();
    }

    /**
     * Nothing checks the calling thread here, while Picasso's into() throws IllegalStateException
     * when called off the main thread.
     */
    private void start(final Object target, final Delivery delivery) {
        RequestCreator previous = picasso.targets.remove(target);
        if (previous != null) {
            previous.cancelled = true;
        }
        final String key = uri + "\n" + targetWidth + "x" + targetHeight + (centerCrop ? "\ncenterCrop" : "");
        Bitmap cached = picasso.cache.get(key);
        if (cached != null) {
            delivery.loaded(cached, Picasso.LoadedFrom.MEMORY);
            return;
        }
        delivery.prepare(placeholderResId != 0 ? picasso.context.getResources().getDrawable(placeholderResId, null) : null);
        picasso.targets.put(target, this);
        picasso.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                Bitmap result = null;
                try {
                    result = decode();
                } catch (Exception | OutOfMemoryError e) {
                    Log.w("Picasso", "Load failed for " + uri, e);
                }
                final Bitmap bitmap = result;
                picasso.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        picasso.targets.remove(target);
                        if (bitmap != null) {
                            picasso.cache.put(key, bitmap);
                            delivery.loaded(bitmap, isNetwork() ? Picasso.LoadedFrom.NETWORK : Picasso.LoadedFrom.DISK);
                        } else {
                            delivery.failed();
                        }
                    }
                });
            }
        });
    }

    private boolean isNetwork() {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    private Bitmap decode() throws IOException {
        InputStream in;
        if (isNetwork()) {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() >= 300) {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode() + ": " + uri);
            }
            in = conn.getInputStream();
        } else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = picasso.context.getContentResolver().openInputStream(uri);
        }
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (targetWidth > 0 && targetHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.inSampleSize = Math.max(1, Math.min(options.outWidth / targetWidth, options.outHeight / targetHeight));
            }
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        if (targetWidth <= 0 || targetHeight <= 0) {
            return bitmap;
        }
        int inWidth = bitmap.getWidth();
        int inHeight = bitmap.getHeight();
        int drawX = 0;
        int drawY = 0;
        int drawWidth = inWidth;
        int drawHeight = inHeight;
        if (centerCrop) {
            float widthRatio = targetWidth / (float) inWidth;
            float heightRatio = targetHeight / (float) inHeight;
            if (widthRatio > heightRatio) {
                drawHeight = (int) Math.ceil(inHeight * (heightRatio / widthRatio));
                drawY = (inHeight - drawHeight) / 2;
            } else {
                drawWidth = (int) Math.ceil(inWidth * (widthRatio / heightRatio));
                drawX = (inWidth - drawWidth) / 2;
            }
        }
        Matrix matrix = new Matrix();
        matrix.setScale(targetWidth / (float) drawWidth, targetHeight / (float) drawHeight);
        matrix.preTranslate(-drawX, -drawY);
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
