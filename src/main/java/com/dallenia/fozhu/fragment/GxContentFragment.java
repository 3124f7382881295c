/*
 * Renders an HTML string passed in the fragment arguments inside a com.tencent.smtt WebView, with
 * JavaScript enabled.
 */
package com.dallenia.fozhu.fragment;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.WebView;
import com.dallenia.fozhu.R;

public class GxContentFragment extends BaseLazyFragment {
    public static final String CATEGORY_ID = "CATEGORY_ID";

    private String mContent;
    @BindView(R.id.content)
    WebView mWebView;

    @Override
    protected void initView() {
        super.initView();
        // The HTML travels under the CATEGORY_ID key; if the argument is missing, an empty page
        // loads.
        mContent = getArguments().getString(CATEGORY_ID, "");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Blanks the view first so nothing from an earlier page shows before the new content.
        mWebView.loadUrl("about:blank");
        // The charset is given inside the MIME type string, alongside the null encoding argument.
        mWebView.loadData(mContent, "text/html; charset=UTF-8", null);
    }

    @Override
    public String tag() {
        // The tag includes the full HTML content.
        return TAG +" with args:"+mContent ;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏深色字体
                .init();
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_gxcontent;
    }

}
