/* Stand-in for OkGo's Progress (com.lzy.okgo.model): how far a download is. */
package com.lzy.okgo.model;

public class Progress {
    /** 0 to 1; stays 0 while the total size is unknown. */
    public float fraction;
    /** Bytes so far. */
    public long currentSize;
    /** Bytes in all, -1 when the server did not say. */
    public long totalSize = -1;
}
