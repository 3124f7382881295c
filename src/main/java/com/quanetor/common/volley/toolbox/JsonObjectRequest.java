/*
 * Relies on a private Volley JsonObjectRequest (Json) that is never queued and serves only as a
 * helper. getBody and getBodyContentType come from it, and parseNetworkResponse converts the reply
 * to Volley's type, lets Json parse it, and turns the outcome back into this package's Response.
 */
package com.quanetor.common.volley.toolbox;

import com.quanetor.common.volley.NetworkResponse;
import com.quanetor.common.volley.Request;
import com.quanetor.common.volley.Response;
import com.quanetor.common.volley.VolleyError;

import org.json.JSONObject;

/**
 * Sends a JSON object (or nothing, when it is null) and reads the reply as a JSON object. Body and
 * parsing are Volley's JsonObjectRequest.
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;
    private final Json mJson;

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // Json gets null listeners because delivery goes through deliverResponse here.
        mJson = new Json(method, url, jsonRequest);
    }

    @Override
    public byte[] getBody() {
        return mJson.getBody();
    }

    @Override
    public String getBodyContentType() {
        return mJson.getBodyContentType();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        com.android.volley.Response<JSONObject> parsed = mJson.parse(response.toVolley());
        if (parsed.isSuccess()) {
            return Response.success(parsed.result, parsed.cacheEntry);
        }
        // Volley's error is kept as the cause, but the new error has no networkResponse, so
        // DelegateRequest reports RESULT_OTHER_HTTP_ERROR for any parse failure.
        return Response.error(new VolleyError(parsed.error.getMessage(), parsed.error));
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /** Volley's JSON request, used for its body and its parser only. */
    private static final class Json extends com.android.volley.toolbox.JsonObjectRequest {

        Json(int method, String url, JSONObject jsonRequest) {
            super(method, url, jsonRequest, null, null);
        }

        /**
         * Widens Volley's protected parseNetworkResponse so the outer request, which is not a
         * Volley subclass, can call it.
         */
        com.android.volley.Response<JSONObject> parse(com.android.volley.NetworkResponse response) {
            return parseNetworkResponse(response);
        }
    }
}
