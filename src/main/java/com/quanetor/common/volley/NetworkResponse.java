package com.quanetor.common.volley;

import java.util.Map;

/**
 * The raw reply of a request: status, body and headers (header names compare without case).
 */
public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public final boolean notModified;

    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified,
                           long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

    NetworkResponse(com.android.volley.NetworkResponse response) {
        this(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
    }

    /** The same reply as Volley's type, for the Volley parsers the toolbox hands on to. */
    @SuppressWarnings("deprecation")
    public com.android.volley.NetworkResponse toVolley() {
        return new com.android.volley.NetworkResponse(statusCode, data, headers, notModified, networkTimeMs);
    }
}
