package com.quanetor.common.volley.toolbox;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.quanetor.common.volley.RequestQueue;

import java.io.File;

/**
 * Makes started request queues with a disk cache in the app's cache folder.
 */
public class Volley {

    private static final String DEFAULT_CACHE_DIR = "volley";

    /** A queue that sends over HttpURLConnection with Volley's default number of threads. */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
    }

    /** A queue that sends through the given stack with threadPoolSize network threads. */
    @SuppressWarnings("deprecation")
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, int threadPoolSize) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), DEFAULT_CACHE_DIR);
        com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(
                new DiskBasedCache(cacheDir), new BasicNetwork(stack), threadPoolSize);
        queue.start();
        return new RequestQueue(queue);
    }
}
