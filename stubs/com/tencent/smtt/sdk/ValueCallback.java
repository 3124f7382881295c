/* Stand-in for Tencent X5's ValueCallback (com.tencent.smtt.sdk, tbssdk), which, as in X5, is the platform's ValueCallback. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
