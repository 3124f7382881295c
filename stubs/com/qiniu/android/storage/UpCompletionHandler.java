/* Stand-in for Qiniu's UpCompletionHandler (com.qiniu.android.storage, qiniu-android-sdk): hears the end of an upload, on the main thread. */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
