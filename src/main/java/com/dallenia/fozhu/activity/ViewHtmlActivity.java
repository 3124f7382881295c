/*
 * Shows HTML text in a JavaScript-enabled WebView. The text comes from the Intent's "detail"
 * string extra, or, if that is empty or missing, from the "detail" query parameter of the link
 * returned by getUri. If reading the link fails, a toast is shown and the screen closes before
 * anything loads.
 */
package com.dallenia.fozhu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.BindView;

import com.quanetor.common.widget.CustomToast;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.dallenia.fozhu.R;

public class ViewHtmlActivity extends TitleBarActivity {
    @BindView(R.id.browser_web)
    WebView mWebView;

    private WebSettings mSettings;

    private String template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        // HTML 内容优先取自 Intent，否则取自链接参数
        template = getIntent().getStringExtra("detail");
        try {
            // The query parameter is read only when the Intent gave no text, so a non-empty extra
            // always takes priority.
            if (TextUtils.isEmpty(template)) {
                Uri uri = getUri();
                template = uri.getQueryParameter("detail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "功课解析出错", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps loadData from running after finish().
            return;
        }

        // Loading a blank page first gives the WebView an empty page before the HTML string is
        // loaded.
        mWebView.loadUrl("about:blank");
        // The string is loaded as a page with content type text/html and charset UTF-8, not
        // fetched as a URL.
        mWebView.loadData(template, "text/html; charset=UTF-8", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_lesson_detail;
    }
}
