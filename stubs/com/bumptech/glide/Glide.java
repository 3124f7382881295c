/* Stand-in for Glide 3 (com.bumptech.glide.Glide), replacing the library's class because the code
 * also calls it through shrunk names (a(..) = with(..), the alias g_2, shrunk builder members).
 * with(context).load(model) starts a GenericRequestBuilder; the image is fetched (http(s) over the
 * network, file paths/Uris, content Uris, resource ids) and decoded off the main thread, kept in a
 * memory cache and set on the ImageView on the main thread. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Glide {

    /** Decoded and transformed bitmaps by request key: an eighth of the heap. */
    static final LruCache<String, Bitmap> MEMORY_CACHE =
        new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
        Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors())), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "glide-source");
                t.setDaemon(true);
                return t;
            }
        });

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The running request of each view (main thread only): a new load into a view cancels the
     * previous one, as a recycled list item must not show an older image. */
    static final Map<ImageView, GenericRequestBuilder.Request> TARGETS = new WeakHashMap<>();

    Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    /** with(context). */
    public static RequestManager a(Context context) {
        return with(context);
    }
}
