package com.dallenia.fozhu.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.quanetor.common.share.AliPayEntry;
import com.quanetor.common.share.ShareModel;
import com.quanetor.common.share.WeixinPayEntry;
import com.quanetor.common.utils.ULog;
import com.tencent.smtt.sdk.WebView;
import com.dallenia.fozhu.activity.BaseBrowserActivity;
import com.dallenia.fozhu.activity.ShareProxyActivity;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridge between the in-app browser's pages and the app.
 * <ul>
 * <li>Page calls: the JsBridge library (com.apkfuns.jsbridge) gives pages the modules registered at
 * start (impl.module.FoshiModule, StaticModule) under window.sz; it is injected into the web view
 * before its first load and again after each page has finished loading.</li>
 * <li>chanzai:// links are handled here instead of being loaded: chanzai://share (the ShareModel
 * fields as query parameters) opens ShareProxyActivity, and its result goes back to the page's
 * function named by the "callback" parameter as callback(ret, sharetype); chanzai://login opens
 * login; chanzai://alipay?order= and chanzai://wxpay?appid=&amp;partnerid=&amp;prepayid=&amp;noncestr=&amp;timestamp=&amp;package=&amp;sign=
 * start the payment with AliPayEntry or WeixinPayEntry (the screen that asked for the payment
 * hears the result); every other chanzai link goes to LinkProxyActivity, which opens its
 * screen.</li>
 * </ul>
 */
public class JsBridge {

    private static final String TAG = "JsBridge";

    private static final int REQUEST_SHARE = 0x5a01;

    /**
     * Gives the bridge the results of the screens it opened for one.
     */
    public final JsHandler jsHandler = new JsHandler();

    private Activity mActivity;
    private com.apkfuns.jsbridge.JsBridge mBridge;
    private WebView mWebView;
    private boolean mInjected;
    private String mShareCallback;

    public JsBridge(Activity activity) {
        mActivity = activity;
        mBridge = com.apkfuns.jsbridge.JsBridge.loadModule();
        if (activity instanceof BaseBrowserActivity) {
            ((BaseBrowserActivity) activity).setJsBridge(this);
        }
    }

    /**
     * true when the url is a chanzai link: it is then handled here and must not be loaded. Any
     * other url is left to the caller, and the web view gets the page bridge before it loads.
     */
    public boolean canHandleUrl(WebView view, String url) {
        if (TextUtils.isEmpty(url) || mActivity == null) {
            return false;
        }
        if (view != null) {
            mWebView = view;
        }
        final Uri uri = Uri.parse(url);
        if (!"chanzai".equals(uri.getScheme())) {
            if (view != null && !mInjected) {
                injectJs(view);
            }
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handleLink(uri);
        } else {
            // shouldInterceptRequest asks off the main thread.
            mActivity.runOnUiThread(() -> handleLink(uri));
        }
        return true;
    }

    private void handleLink(Uri uri) {
        if (mActivity == null) {
            return;
        }
        String host = uri.getHost();
        ULog.d(TAG, "link: " + uri);
        if ("share".equals(host)) {
            Map<String, String> params = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            mShareCallback = uri.getQueryParameter("callback");
            Intent intent = new Intent(mActivity, ShareProxyActivity.class);
            intent.putExtra("link", ShareModel.from(params));
            mActivity.startActivityForResult(intent, REQUEST_SHARE);
        } else if ("login".equals(host)) {
            JumpUtil.jumpLogin(mActivity);
        } else if ("alipay".equals(host)) {
            AliPayEntry entry = AliPayEntry.getInstance();
            entry.setModel(uri.getQueryParameter("order"));
            entry.pay();
        } else if ("wxpay".equals(host)) {
            JSONObject model = new JSONObject();
            try {
                for (String name : uri.getQueryParameterNames()) {
                    model.put(name, uri.getQueryParameter(name));
                }
            } catch (Exception e) {
                ULog.e(TAG, "wxpay: " + e);
            }
            WeixinPayEntry entry = WeixinPayEntry.getInstance();
            entry.setModel(model);
            entry.pay();
        } else {
            JumpUtil.jumpLinkProxyActivity(mActivity, uri.toString());
        }
    }

    /**
     * Makes the page modules reachable from the page in this web view.
     */
    public void injectJs(WebView view) {
        if (mBridge == null || view == null) {
            return;
        }
        mWebView = view;
        mInjected = true;
        mBridge.injectJs(view);
    }

    public void release() {
        if (mBridge != null) {
            mBridge.release();
            mBridge = null;
        }
        mWebView = null;
        mActivity = null;
    }

    public class JsHandler {

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_SHARE) {
                return;
            }
            // ShareProxyActivity: ret 0 shared, 1 cancelled, -3 failed; sharetype the channel.
            int ret = data == null ? 1 : data.getIntExtra("ret", 1);
            int shareType = data == null ? 0 : data.getIntExtra("sharetype", 0);
            ULog.d(TAG, "share ret:" + ret + " sharetype:" + shareType);
            String callback = mShareCallback;
            mShareCallback = null;
            if (!TextUtils.isEmpty(callback) && mWebView != null
                    && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                mWebView.evaluateJavascript(callback + "(" + ret + "," + shareType + ")", null);
            }
        }
    }
}
