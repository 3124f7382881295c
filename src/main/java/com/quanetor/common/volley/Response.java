package com.quanetor.common.volley;

import com.android.volley.Cache;

/**
 * What parseNetworkResponse makes of a reply: a result or an error.
 */
public class Response<T> {

    /** Receives a parsed result on the main thread. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Receives an error on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** Progress of a download in bytes. */
    public interface ProgressListener {
        void onProgress(long transferredBytes, long totalSize);
    }

    public final T result;

    /** Cache metadata of the reply; null keeps it out of the cache. */
    public final Cache.Entry cacheEntry;

    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
