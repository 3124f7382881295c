/* Stand-in for Qiniu's UpProgressHandler (com.qiniu.android.storage, qiniu-android-sdk): hears the share of the file sent so far (0..1). */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
