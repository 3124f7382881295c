/* Stand-in for OkGo (com.lzy.okgo), an HTTP client over OkHttp: here requests go out over HttpURLConnection on a worker
   thread and their callbacks run on the main thread. */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public final class OkGo {

    private OkGo() {
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
