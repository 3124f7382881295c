package com.quanetor.common.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Base of every HTTP request of the app. A subclass says what goes out (getHeaders, getBody), how the
 * reply is read (parseNetworkResponse, on a network thread) and what is done with it (deliverResponse or
 * deliverError, on the main thread). The work is handed on to a Volley request (DelegateRequest) that
 * RequestQueue puts on a Volley queue.
 */
public abstract class Request<T> {

    /** HTTP methods, with Volley's numbers. */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    // Result codes, explained to the user by ResultMessage.
    static final int RESULT_OK = 0;
    static final int RESULT_CANCELED = -801;
    static final int RESULT_URL_ERROR = -820;
    static final int RESULT_HTTP_PROTOCOL_ERROR = -821;
    static final int RESULT_CONNECT_TIMEOUT = -822;
    static final int RESULT_CONNECT_ERROR = -824;
    static final int RESULT_SOCKET_ERROR = -825;
    static final int RESULT_IO_ERROR = -826;
    static final int RESULT_OTHER_HTTP_ERROR = -827;
    static final int RESULT_NO_RESPONSE = -841;

    private static final String DEFAULT_BODY_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private final DelegateRequest<T> mDelegate;

    private volatile long mStartTime;
    private volatile long mTimeCost;
    private volatile int mResultCode = RESULT_OK;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
        mDelegate = new DelegateRequest<T>(this);
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Extra HTTP headers; none by default. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** The body of a POST; none by default. */
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return DEFAULT_BODY_CONTENT_TYPE;
    }

    /**
     * Turns the raw reply into a result (Response.success) or an error (Response.error). Runs on a
     * network thread.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Hands the parsed result on. Runs on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Hands an error on to the error listener, if there is one. Runs on the main thread. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /** After this neither deliverResponse nor deliverError is called. */
    public void cancel() {
        mResultCode = RESULT_CANCELED;
        mDelegate.cancel();
    }

    /**
     * 0 once a response was delivered; on error an HTTP status (a reply that is not 200) or one of the
     * negative codes above.
     */
    public int getResultCode() {
        return mResultCode;
    }

    /** Milliseconds from being queued to delivery of the response or error. */
    public long getTimeCost() {
        return mTimeCost;
    }

    DelegateRequest<T> delegate() {
        return mDelegate;
    }

    void onQueued() {
        mStartTime = System.currentTimeMillis();
    }

    void onFinished(int resultCode) {
        mResultCode = resultCode;
        mTimeCost = System.currentTimeMillis() - mStartTime;
    }
}
