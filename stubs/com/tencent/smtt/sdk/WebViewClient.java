/* Stand-in for Tencent X5's WebViewClient (com.tencent.smtt.sdk, tbssdk): the page-load callbacks of the X5 WebView stand-in,
   which hands on those of its inner android.webkit.WebView (see WebView.setWebViewClient). */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {

    /** true: the app handles the url and the view does not load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** A main-frame load failed. */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** Called off the main thread for every resource the page asks for; null lets the view load it. */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }
}
