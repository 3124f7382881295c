package com.dallenia.fozhu.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.quanetor.common.widget.CommonListEmptyView;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dallenia.fozhu.webview.JsBridge;

import java.io.ByteArrayInputStream;

/**
 * Base of the in-app browser. A subclass gives the page's views through getWebView(),
 * getLoadingView() and getErrorView(); this class sets the web view up when the views are bound,
 * shows the loading view while a page loads and the error view when it fails, shows the page's
 * title, and hands the web view's callbacks to the hooks below.
 */
public abstract class BaseBrowserActivity extends TitleBarActivity {

    protected WebView mWebView;
    protected ProgressBar mLoadingView;
    protected CommonListEmptyView mErrorView;

    /**
     * The page's bridge, set by the bridge itself; it is injected again each time a page has
     * finished loading.
     */
    private JsBridge mJsBridge;

    protected abstract WebView getWebView();

    protected abstract ProgressBar getLoadingView();

    protected abstract CommonListEmptyView getErrorView();

    public void setJsBridge(JsBridge jsBridge) {
        mJsBridge = jsBridge;
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = getWebView();
        mLoadingView = getLoadingView();
        mErrorView = getErrorView();

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return BaseBrowserActivity.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (mJsBridge != null) {
                    mJsBridge.injectJs(view);
                }
                BaseBrowserActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A request the hook takes is answered with an empty body instead of being loaded.
                if (BaseBrowserActivity.this.shouldInterceptRequest(view, url)) {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                return null;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                BaseBrowserActivity.this.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * The page's title shows in the title bar and is kept as mTitle (the name a favourite of the
     * page gets).
     */
    public void onReceivedTitle(WebView view, String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
            setupTitle(true, title);
        }
    }

    /**
     * A page has finished loading.
     */
    public void onPageFinished(WebView view, String url) {
    }

    /**
     * true when the url was handled here and the web view must not load it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Called off the main thread for each resource a page asks for; true when it was handled here
     * and must not be loaded.
     */
    public boolean shouldInterceptRequest(WebView view, String url) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
