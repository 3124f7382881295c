/* Stand-in for Qiniu's UpCancellationSignal (com.qiniu.android.storage, qiniu-android-sdk): asked before and while sending whether to stop. */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
