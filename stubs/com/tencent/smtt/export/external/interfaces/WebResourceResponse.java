/* Stand-in for Tencent X5's WebResourceResponse (com.tencent.smtt.export.external.interfaces, tbssdk): what
   WebViewClient.shouldInterceptRequest answers in place of a resource; the X5 WebView stand-in hands it to its inner
   android.webkit.WebView as an android.webkit.WebResourceResponse. */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse {

    private final String mMimeType;
    private final String mEncoding;
    private final InputStream mData;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public InputStream getData() {
        return mData;
    }
}
