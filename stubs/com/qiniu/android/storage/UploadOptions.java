/* Stand-in for Qiniu's UploadOptions (com.qiniu.android.storage, qiniu-android-sdk): the extra form fields ("x:" names), the file's
   MIME type, whether to check a CRC, and the progress and cancellation hooks of one upload. */
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {

    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        // As in the SDK, only variables named "x:..." are sent.
        Map<String, String> vars = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().startsWith("x:") && e.getValue() != null && !e.getValue().isEmpty()) {
                    vars.put(e.getKey(), e.getValue());
                }
            }
        }
        this.params = vars;
        this.mimeType = mimeType == null || mimeType.isEmpty() ? "application/octet-stream" : mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }

    boolean isCancelled() {
        return cancellationSignal != null && cancellationSignal.isCancelled();
    }
}
