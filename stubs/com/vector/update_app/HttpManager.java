/* Stand-in for Vector's UpdateAppManager HttpManager (com.vector.update_app): the app's own transport for the update check
   and the apk download. */
package com.vector.update_app;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        /** result: the update JSON (update "Yes"/"No", new_version, apk_file_url, update_log, target_size, constraint). */
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onProgress(float progress, long total);

        void onBefore();

        void onResponse(File file);

        void onError(String error);
    }
}
