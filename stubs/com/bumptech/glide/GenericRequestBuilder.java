/* Stand-in for Glide 3's request builders (com.bumptech.glide.GenericRequestBuilder and its
 * DrawableTypeRequest/BitmapTypeRequest subclasses, which the code never names), with the shrunk
 * members the code calls: j() = asBitmap(), a() = centerCrop(), c() = crossFade(),
 * d() = dontAnimate(), a(Drawable) = placeholder(..), a(int, int) = override(..),
 * a(Transformation...) = bitmapTransform(..), a(ImageView) = into(..).
 * As in Glide 3, centerCrop() and each bitmapTransform(..) replace the transformation set before,
 * the placeholder shows while loading and stays when the load fails, the size is the override or
 * else the view's (waiting for its layout when unknown), and a drawable load cross-fades in unless
 * asBitmap()/dontAnimate() or the memory cache served it. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.e;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GenericRequestBuilder {

    private static final String TAG = "Glide";

    private final Context context;
    private final Object model;
    private Drawable placeholder;
    private Transformation<Bitmap>[] transformations;
    private int overrideWidth;
    private int overrideHeight;
    /** Drawable loads cross-fade by default in Glide 3; bitmap loads do not. */
    private boolean animate = true;

    GenericRequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    /** asBitmap(): decoded as a still bitmap, set without animation. */
    public GenericRequestBuilder j() {
        animate = false;
        return this;
    }

    /** centerCrop(). */
    @SuppressWarnings("unchecked")
    public GenericRequestBuilder a() {
        return bitmapTransform(new e(context));
    }

    /** crossFade(). */
    public GenericRequestBuilder c() {
        animate = true;
        return this;
    }

    /** dontAnimate(). */
    public GenericRequestBuilder d() {
        animate = false;
        return this;
    }

    /** placeholder(drawable): shown while loading and kept when the load fails. */
    public GenericRequestBuilder a(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** override(width, height): the size to load at instead of the view's. */
    public GenericRequestBuilder a(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    /** bitmapTransform(transformations). */
    @SafeVarargs
    public final GenericRequestBuilder a(Transformation<Bitmap>... transformations) {
        return bitmapTransform(transformations);
    }

    /** Applied in order; replaces any transformation set before. */
    @SafeVarargs
    public final GenericRequestBuilder bitmapTransform(Transformation<Bitmap>... transformations) {
        this.transformations = transformations;
        return this;
    }

    /** into(view). */
    public void a(ImageView view) {
        into(view);
    }

    /**
     * Unlike Glide 3, which throws when into() is called off the main thread, this stub does not
     * check the thread. When no transformation has been set, it also ignores the ImageView's scale
     * type, whereas Glide 3 would choose centerCrop or fitCenter from it.
     */
    public void into(ImageView view) {
        Request previous = Glide.TARGETS.remove(view);
        if (previous != null) {
            previous.cancel();
        }
        view.setImageDrawable(placeholder);
        if (model == null) {
            return;
        }
        Request request = new Request(view);
        // The pending request is kept in a map outside the view, and the view's tag is left alone.
        // Glide 3 stores the request in the view's tag, so there a later load into a view whose
        // tag the app has set throws.
        Glide.TARGETS.put(view, request);
        request.begin();
    }

    /** One load into one view. */
    final class Request implements ViewTreeObserver.OnPreDrawListener {
        private final ImageView view;
        private volatile boolean cancelled;

        Request(ImageView view) {
            this.view = view;
        }

        void begin() {
            if (overrideWidth > 0 && overrideHeight > 0) {
                onSizeReady(overrideWidth, overrideHeight);
                return;
            }
            int width = viewSize(view.getWidth(), view.getLayoutParams() == null ? 0 : view.getLayoutParams().width, false);
            int height = viewSize(view.getHeight(), view.getLayoutParams() == null ? 0 : view.getLayoutParams().height, true);
            if (width > 0 && height > 0) {
                onSizeReady(width, height);
            } else {
                view.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }

        @Override
        public boolean onPreDraw() {
            if (cancelled) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
            int width = viewSize(view.getWidth(), view.getLayoutParams() == null ? 0 : view.getLayoutParams().width, false);
            int height = viewSize(view.getHeight(), view.getLayoutParams() == null ? 0 : view.getLayoutParams().height, true);
            if (width > 0 && height > 0) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                onSizeReady(width, height);
            }
            return true;
        }

        /** The laid-out size, else a fixed layout size, else the screen's for wrap_content. */
        private int viewSize(int actual, int param, boolean isHeight) {
            if (actual > 0) {
                return actual;
            }
            if (param == ViewGroup.LayoutParams.WRAP_CONTENT) {
                DisplayMetrics dm = view.getResources().getDisplayMetrics();
                return isHeight ? dm.heightPixels : dm.widthPixels;
            }
            return param;
        }

        void cancel() {
            cancelled = true;
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        private void onSizeReady(final int width, final int height) {
            StringBuilder key = new StringBuilder(String.valueOf(model)).append('|').append(width).append('x').append(height);
            if (transformations != null) {
                for (Transformation<Bitmap> t : transformations) {
                    key.append('|').append(t.getId());
                }
            }
            final String cacheKey = key.toString();
            // Only this in-memory map is consulted. Glide 3 also keeps a disk cache by default, so
            // here every miss fetches and decodes the source again.
            Bitmap cached = Glide.MEMORY_CACHE.get(cacheKey);
            if (cached != null) {
                complete(cached, false);
                return;
            }
            Glide.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    Bitmap result = null;
                    Exception error = null;
                    try {
                        result = load(width, height);
                    } catch (Exception | OutOfMemoryError e) {
                        error = e instanceof Exception ? (Exception) e : new IOException(e);
                    }
                    final Bitmap bitmap = result;
                    final Exception failure = error;
                    Glide.MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) {
                                return;
                            }
                            if (bitmap != null) {
                                Glide.MEMORY_CACHE.put(cacheKey, bitmap);
                                complete(bitmap, animate);
                            } else {
                                Log.w(TAG, "Load failed for " + model, failure);
                                Glide.TARGETS.remove(view);
                                view.setImageDrawable(placeholder);
                            }
                        }
                    });
                }
            });
        }

        private void complete(Bitmap bitmap, boolean fade) {
            if (Glide.TARGETS.get(view) == this) {
                Glide.TARGETS.remove(view);
            }
            Drawable result = new BitmapDrawable(view.getResources(), bitmap);
            if (fade) {
                Drawable previous = view.getDrawable();
                TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
                    previous != null ? previous : new ColorDrawable(Color.TRANSPARENT), result});
                transition.setCrossFadeEnabled(true);
                view.setImageDrawable(transition);
                transition.startTransition(300);
            } else {
                view.setImageDrawable(result);
            }
        }
    }

    /** Fetches, decodes at least at the target size (sampled by a power of two) and transforms. */
    private Bitmap load(int width, int height) throws IOException {
        byte[] data;
        InputStream in = open();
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
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + model);
        }
        int exact = Math.min(options.outWidth / width, options.outHeight / height);
        options.inSampleSize = Math.max(1, Integer.highestOneBit(Math.max(1, exact)));
        options.inJustDecodeBounds = false;
        // Only BitmapFactory decodes here, so an animated GIF gives just its first frame. In Glide
        // 3, a drawable load without asBitmap() plays it as an animated GifDrawable.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + model);
        }
        if (transformations != null) {
            for (Transformation<Bitmap> t : transformations) {
                bitmap = t.transform(bitmap, width, height);
            }
        }
        return bitmap;
    }

    private InputStream open() throws IOException {
        if (model instanceof Integer) {
            return context.getResources().openRawResource((Integer) model);
        }
        if (model instanceof File) {
            return new FileInputStream((File) model);
        }
        Uri uri;
        if (model instanceof Uri) {
            uri = (Uri) model;
        } else {
            String s = model.toString();
            if (s.startsWith("/")) {
                return new FileInputStream(s);
            }
            uri = Uri.parse(s);
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return openHttp(new URL(uri.toString()), 0);
        }
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private InputStream openHttp(URL url, int redirects) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(2500);
        conn.setReadTimeout(2500);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(false);
        int code = conn.getResponseCode();
        if (code / 100 == 2) {
            return conn.getInputStream();
        }
        String location = conn.getHeaderField("Location");
        conn.disconnect();
        if (code / 100 == 3 && location != null && redirects < 5) {
            return openHttp(new URL(url, location), redirects + 1);
        }
        throw new IOException("Request failed " + code + ": " + url);
    }
}
