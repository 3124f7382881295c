/* Stand-in for Tencent X5's WebChromeClient (com.tencent.smtt.sdk, tbssdk): the page's title, as the X5 WebView stand-in
   hands on its inner android.webkit.WebView's (see WebView.setWebChromeClient). */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    /** The loaded page's title. */
    public void onReceivedTitle(WebView view, String title) {
    }
}
