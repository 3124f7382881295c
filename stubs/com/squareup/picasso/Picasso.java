/* Stand-in for Picasso 2 (com.squareup.picasso.Picasso), replacing the library's class because the
 * code also calls it through shrunk names: a(Context) = with(Context), and on the RequestCreator
 * a(Uri) = load, a(int, int) = resize, b() = centerCrop, a(ImageView) = into. Loads file, content
 * and http(s) Uris off the main thread, keeps results in a memory cache and delivers them on the
 * main thread. */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Picasso {

    public enum LoadedFrom {
        MEMORY,
        DISK,
        NETWORK
    }

    private static volatile Picasso singleton;

    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Picasso");
            t.setDaemon(true);
            return t;
        }
    });
    /** About 15% of the heap, as Picasso's LruCache. */
    final LruCache<String, Bitmap> cache =
        new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() * 15 / 100)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    /** The request running for each ImageView or Target (main thread only). */
    final Map<Object, RequestCreator> targets = new WeakHashMap<>();

    private Picasso(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    singleton = new Picasso(context);
                }
            }
        }
        return singleton;
    }

    /** with(context). */
    public static Picasso a(Context context) {
        return with(context);
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(this, uri);
    }

    /** load(uri). */
    public RequestCreator a(Uri uri) {
        return load(uri);
    }
}
