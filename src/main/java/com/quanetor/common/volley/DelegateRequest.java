/*
 * Adapts the app's Request to Volley by forwarding each Volley callback to the wrapped Request,
 * rethrowing the app's AuthFailureError as Volley's. On a network thread, parseNetworkResponse
 * turns the Request's parsed result into a Volley success, or wraps its error in a Failure that
 * carries a result code. Volley then calls deliverResponse or deliverError on the main thread.
 * Both record the result code and time through onFinished and then hand the result or unwrapped
 * error to the Request. Errors Volley raises itself, which are not a Failure, get their code from
 * resultCodeOf.
 */
package com.quanetor.common.volley;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

import org.apache.http.client.ClientProtocolException;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * The Volley request that carries a Request through a Volley queue: it asks the Request for headers and
 * body, lets it parse the reply, and delivers to it on the main thread, recording the result code and
 * the time taken.
 */
final class DelegateRequest<T> extends com.android.volley.Request<T> {

    private final Request<T> mRequest;

    DelegateRequest(Request<T> request) {
        // The error listener is null because errors reach the Request through deliverError below,
        // never through a Volley listener.
        super(request.getMethod(), request.getUrl(), null);
        mRequest = request;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        try {
            return mRequest.getHeaders();
        } catch (AuthFailureError e) {
            // Volley's signature only lets its own AuthFailureError out, so the app's error is
            // rethrown as that type with the original kept as cause.
            throw new com.android.volley.AuthFailureError(e.getMessage(), e);
        }
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        try {
            return mRequest.getBody();
        } catch (AuthFailureError e) {
            throw new com.android.volley.AuthFailureError(e.getMessage(), e);
        }
    }

    @Override
    public String getBodyContentType() {
        return mRequest.getBodyContentType();
    }

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> parsed = mRequest.parseNetworkResponse(new NetworkResponse(response));
        if (parsed == null) {
            // A null from the subclass becomes an error with RESULT_NO_RESPONSE (-841).
            return com.android.volley.Response.error(new Failure(
                    new VolleyError("no response parsed from " + getUrl()), Request.RESULT_NO_RESPONSE));
        }
        if (parsed.isSuccess()) {
            return com.android.volley.Response.success(parsed.result, parsed.cacheEntry);
        }
        NetworkResponse reply = parsed.error == null ? null : parsed.error.networkResponse;
        // A parse error holding a reply keeps that reply's status unless it is 200. For example,
        // an error carrying a 404 reply gives 404, while a 200 body that failed to parse, or an
        // error with no reply, gives RESULT_OTHER_HTTP_ERROR (-827).
        int code = reply != null && reply.statusCode != 200 ? reply.statusCode : Request.RESULT_OTHER_HTTP_ERROR;
        return com.android.volley.Response.error(new Failure(parsed.error, code));
    }

    @Override
    protected void deliverResponse(T response) {
        // onFinished runs first, so getResultCode and getTimeCost already hold this request's
        // values inside the Request's listener.
        mRequest.onFinished(Request.RESULT_OK);
        mRequest.deliverResponse(response);
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        // A Failure came from parseNetworkResponse above and already carries its code and the
        // subclass's own error; anything else was raised inside Volley and is classified and
        // wrapped here.
        if (error instanceof Failure) {
            Failure failure = (Failure) error;
            mRequest.onFinished(failure.resultCode);
            mRequest.deliverError(failure.error);
        } else {
            mRequest.onFinished(resultCodeOf(error));
            mRequest.deliverError(new VolleyError(error));
        }
    }

    /** The result code of an error that Volley met on the way. */
    private static int resultCodeOf(com.android.volley.VolleyError error) {
        if (error.networkResponse != null) {
            // Volley reports every reply outside 2xx as an error.
            return error.networkResponse.statusCode;
        }
        if (error instanceof TimeoutError) {
            return Request.RESULT_CONNECT_TIMEOUT;
        }
        // Volley wraps the cause, sometimes twice (a bad URL comes as a RuntimeException around it).
        Throwable cause = error.getCause();
        // The walk stops at the first IOException in the chain, or at the innermost cause when
        // there is none; the checks below test only that one throwable.
        while (cause != null && cause.getCause() != null && !(cause instanceof java.io.IOException)) {
            cause = cause.getCause();
        }
        if (cause instanceof MalformedURLException) {
            return Request.RESULT_URL_ERROR;
        }
        if (cause instanceof SocketTimeoutException
                || cause instanceof org.apache.http.conn.ConnectTimeoutException) {
            return Request.RESULT_CONNECT_TIMEOUT;
        }
        // ConnectException is a SocketException, so it must be tested before the wider socket
        // check to get RESULT_CONNECT_ERROR.
        if (cause instanceof ConnectException) {
            return Request.RESULT_CONNECT_ERROR;
        }
        if (cause instanceof SocketException) {
            return Request.RESULT_SOCKET_ERROR;
        }
        if (cause instanceof ClientProtocolException) {
            return Request.RESULT_HTTP_PROTOCOL_ERROR;
        }
        // Tested only after the cause checks, so a NoConnectionError with a recognised cause keeps
        // the more exact code.
        if (error instanceof NoConnectionError) {
            return Request.RESULT_CONNECT_ERROR;
        }
        // NoConnectionError is itself a NetworkError, which is why it is tested just above.
        if (error instanceof com.android.volley.NetworkError) {
            return Request.RESULT_IO_ERROR;
        }
        return Request.RESULT_OTHER_HTTP_ERROR;
    }

    /** Carries an error that parseNetworkResponse gave, with its result code, to deliverError. */
    private static final class Failure extends com.android.volley.VolleyError {

        /**
         * The app-level error that the Request's deliverError receives, unwrapped from Volley's
         * type.
         */
        final VolleyError error;
        final int resultCode;

        Failure(VolleyError error, int resultCode) {
            this.error = error;
            this.resultCode = resultCode;
        }
    }
}
