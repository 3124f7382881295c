/* Stand-in for OkGo's Callback (com.lzy.okgo.callback): what a request reports. convertResponse runs on the worker thread
   and turns the open connection's answer into the body; the others run on the main thread. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.net.HttpURLConnection;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    T convertResponse(HttpURLConnection connection) throws Exception;
}
