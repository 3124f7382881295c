package com.quanetor.common.volley;

/**
 * A failed request: the reply (when there was one) and the cause.
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    /** The same error as Volley reported it, with its message, cause and reply. */
    VolleyError(com.android.volley.VolleyError error) {
        super(error.getMessage(), error);
        networkResponse = error.networkResponse == null ? null : new NetworkResponse(error.networkResponse);
    }
}
