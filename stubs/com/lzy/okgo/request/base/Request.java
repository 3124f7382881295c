/* Stand-in for OkGo's Request (com.lzy.okgo.request.base): execute runs the request over HttpURLConnection on a worker
   thread; onStart, onSuccess or onError, then onFinish reach the callback on the main thread. */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts onStart to the main thread, then runs each call on a new thread over HttpURLConnection
 * with 60-second timeouts. Any status outside 200–299, or a failure in convertResponse, becomes
 * onError with that status (-1 if none came), and onFinish follows on the main thread.
 */
public abstract class Request<T, R extends Request> {

    private static final int TIMEOUT_MS = 60000;

    protected final String url;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    protected abstract String getMethod();

    public void execute(final Callback<T> callback) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        perform(callback);
                    }
                }, "OkGo-stand-in").start();
            }
        });
    }

    private void perform(final Callback<T> callback) {
        Response<T> response;
        HttpURLConnection connection = null;
        int code = -1;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(getMethod());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            response = Response.success(callback.convertResponse(connection), code);
        } catch (Throwable e) {
            response = Response.error(e, code);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final Response<T> result = response;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }
}
