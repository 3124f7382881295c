/*
 * Hosts a web page in an in-app browser and wires it to native app features: loading URLs with app
 * headers, sharing, and liking the page. A URL arrives by intent (extra or data) and goes through
 * handleIntent, which either lets the shared JsBridge handle it natively and closes, or loads it
 * via loadUrl. Link clicks are routed through shouldOverrideUrlLoading, which dials, loads web
 * schemes in place, or hands other schemes to the system. mUrl is set by loadUrl and
 * onPageFinished and is what the like and share actions act on. The page's like status lives in
 * mLikeStatus, toggled through like and updated from the server's reply in dolike.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.StatusBarUtil;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CommonListEmptyView;
import com.quanetor.common.widget.CustomToast;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;
import com.dallenia.fozhu.webview.JsBridge;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserActivity extends BaseBrowserActivity {
    public static final String KEY_URL = "key-url";

    private static final String TAG = "BrowserActivity";
    /**
     * Created in onCreate before handleIntent runs, because handleIntent, the URL hooks and
     * onActivityResult all call into it; released in onDestroy.
     */
    private JsBridge mJsBridge;
    /**
     * Built lazily on the first right-button click and reused afterwards, so its click handlers
     * capture this activity once.
     */
    private MaterialDialog moreDialog;
    // 1: liked, 2: not liked
    private int mLikeStatus = 2;
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * URL of the page currently shown; empty until a load starts, and the like actions do nothing
     * while it is empty.
     */
    private String cacheDirPath;
    private String mUrl;


    /**
     * Only logs the URL and resets the right icon; the like state itself is not fetched here.
     */
    void refreshLikeArea(String url) {
        ULog.d(TAG, "check collection url:" + url);
        refreshLikeBtn();
    }


    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onEvent(Events.BackAfterLoginEvent event) {
        // A code of 0 marks a successful login; other codes pass silently.
        if (event.getCode() == 0){
            CustomToast.makeText(BrowserActivity.this, R.drawable.common_ok_icon,"登录成功",Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRightButton2Click() {
        super.onRightButton2Click();
        if (!TextUtils.isEmpty(mUrl)){
            // Passing the current status makes like() request the opposite one.
            like(mLikeStatus,mUrl);
        }
    }

    //收藏
    void like(int oldCode,final String link) {
        ULog.d(TAG, "like;code="+oldCode+";link="+link);

        // Any old code other than 1 or 2 falls through to 2, so an unknown status is treated as a
        // request to unlike.
        int newCode = 2;

        if (oldCode == 1) {
            newCode = 2;
        } else if (oldCode == 2) {
            newCode = 1;
        }
        if (newCode == 1) {
            // Liking wants the page's picture and title, which need evaluateJavascript, available
            // only from KITKAT; older devices send the like without them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ULog.d(TAG, "Build.VERSION.SDK_INT >= 19:" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT));
                String script = "";
                // The script text is loaded by the name getimg.js; its return value is taken as
                // the picture URL.
                script = Tools.file.getStr(getApplicationContext(), "getimg.js");

                final int finalNewCode = newCode;
                mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        ULog.d(TAG, value);
                        ModelProto.Collection.Builder builder = ModelProto.Collection.newBuilder();
                        // Empty, null and NaN results mean the script found no picture, so no
                        // image URL is set rather than storing those words.
                        if (!TextUtils.isEmpty(value)&&!value.equals("null")&&!value.equals("Null")&&!value.equals("NaN")){
                            if (value.startsWith("\"")&&value.endsWith("\"")){
                                builder.setImgUrl(value.substring(1,value.length()-1));
                            }else {
                                builder.setImgUrl(value);
                            }
                        }
                        if (!TextUtils.isEmpty(mTitle)){
                            builder.setName(mTitle);
                        }

                        builder.setLink(link);

                        // The request is sent from inside the callback so it waits for the
                        // script's result; the final copy of newCode is needed because the
                        // anonymous class can only capture effectively final locals.
                        dolike(link, finalNewCode, builder);

                    }
                });
            } else {
                dolike(link, newCode, ModelProto.Collection.newBuilder());
            }
        } else if (newCode == 2) {
            dolike(link, newCode, ModelProto.Collection.newBuilder());
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.title_bar_bgcolor).keyboardEnable(true).init();
    }

    /**
     * Sends the collect request and adopts the status the server returns, not the one requested,
     * so mLikeStatus follows the server. A failed request, a non-success code or an unparsable
     * body leaves the status and UI unchanged.
     */
    private void dolike(String link, int newCode, ModelProto.Collection.Builder builder) {
        builder.setLink(link);
        UserEngine engine = new UserEngine();
        engine.CollectReq(builder.build(),newCode, new UserCallback.Stub() {
            @Override
            public void onCollectReqFail(int requestId) {
                super.onCollectReqFail(requestId);
            }

            @Override
            public void onCollectReqSuccess(InterfaceProto.ResponseItem item) {
                super.onCollectReqSuccess(item);
                if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS){
                    try {
                        UserResponse.CollectRsp collectRsp = UserResponse.CollectRsp.parseFrom(item.getBinBody());
                        ULog.d(TAG, "like rsp,new code:" + collectRsp.getStatus());
                        mLikeStatus = collectRsp.getStatus();
                        refreshLikeBtn();
                        // The server's message is shown with a tick icon when the page is now
                        // liked, and with the not-liked icon when it is not.
                        if (mLikeStatus == 1){
                            CustomToast.makeText(BrowserActivity.this, R.drawable.common_ok_icon,item.getErr().getMsg(),Toast.LENGTH_SHORT).show();
                        }else if (mLikeStatus == 2){
                            CustomToast.makeText(BrowserActivity.this, R.drawable.ic_like_no_toast,item.getErr().getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * Sets the right icon to the "more" image whatever mLikeStatus is.
     */
    private void refreshLikeBtn() {
        setupRightIcon(R.drawable.ic_more);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Translucent window format and hidden, resizing soft input are set before any content
        // loads so the page resizes for the keyboard instead of being covered.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ULog.d(TAG, "查看地址:" + toString());

        mJsBridge = new JsBridge(this);

        // Runs before the debugging and ping steps; if the URL is empty or handled by the bridge
        // the activity starts finishing here, though the rest of onCreate still runs.
        handleIntent(getIntent());

        // Remote debugging of web content is turned on only for admin builds and only where the
        // API exists.
        if (Global.isADMIN()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //设置 WebView 是否可调试。如果此值设置为true，则可以使用Chrome通过USB连接来远程调试此WebView中的内容。
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Pings the server on each open; an offline error code carries a PingRsp whose text is
        // posted on the default EventBus as an other-login event, and parse errors are ignored.
        SystemEngine engine = new SystemEngine();
        engine.ping(new SystemCallback.Stub() {
            @Override
            public void onPingFail(int requestId) {
                super.onPingFail(requestId);
            }

            @Override
            public void onPingSuccess(InterfaceProto.ResponseItem item) {
                super.onPingSuccess(item);
                if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_OFFLINE_ERR){
                    try {
                        InterfaceProto.PingRsp rsp = InterfaceProto.PingRsp.parseFrom(item.getBinBody());
                        EventBus.getDefault().d(Events.getDefault().newOtherLoginEvent(rsp.getStr()));
                    } catch (Exception e) {
                    }
                }else if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS){
                    ULog.d(TAG,"ping 成功");
                }
            }
        });


        ImmersionBar.with(this).statusBarDarkFont(true).init();

        StatusBarUtil.setColorNoTranslucent(BrowserActivity.this,getResources().getColor(R.color.title_bar_bgcolor));

    }


    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        if (moreDialog == null){
            // The first two entries run a share script only if the page defines zzh.share,
            // otherwise they fall back to the server share link; the third always asks to like the
            // page, since like(2, …) maps to the liked state.
            moreDialog = ShareProxyActivity.moreDialog(this, v -> {
                ULog.d(TAG, "Build.VERSION.SDK_INT >= 19:" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT));
                String script = "zzh.share(1)";
                String script2 = "(function () {\n" +
                        "    if (zzh.share) {\n" +
                        "        return true;\n" +
                        "    }\n" +
                        "    return false;\n" +
                        "})()";
                handleClick(script,script2);
                moreDialog.dismiss();
            }, v -> {
                ULog.d(TAG, "Build.VERSION.SDK_INT >= 19:" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT));
                String script = "zzh.share(2)";
                String script2 = "(function () {\n" +
                        "    if (zzh.share) {\n" +
                        "        return true;\n" +
                        "    }\n" +
                        "    return false;\n" +
                        "})()";
                handleClick(script,script2);
                moreDialog.dismiss();
            }, v -> {
                if (!TextUtils.isEmpty(mUrl)){
                    like(2,mUrl);
                }
                moreDialog.dismiss();
            });
        }
        // The same button both opens and closes the dialog.
        if (moreDialog.isShowing()){
            moreDialog.dismiss();
        }else {
            moreDialog.show();
        }
    }

    /**
     * The check script returns the string "true" only when the page defines zzh.share; any other
     * result, and any device below KITKAT, goes to shareThroughApi instead of running the page
     * script.
     */
    private void handleClick(String script,String checkScript) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(checkScript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (value.isEmpty()||!value.equals("true")){
                        shareThroughApi();
                    }else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // No callback is passed because the share script's result is not used.
                            mWebView.evaluateJavascript(script, null);
                        }
                    }
                }
            });
        }else {
            shareThroughApi();
        }
    }

    /**
     * Asks the server for a shareable link to the WebView's current URL and opens it in the common
     * browser. The progress dialog is dismissed on both failure and success before any toast, so
     * it never stays up after the reply.
     */
    private void shareThroughApi() {
        getProgressDlg().show();
        UserEngine userEngine = new UserEngine();
        String url = mWebView.getUrl();
        ULog.d(TAG,"url:"+url);
        userEngine.ShareH5Req(url, new UserCallback.Stub() {
            @Override
            public void onShareH5ReqFail(int requestId) {
                super.onShareH5ReqFail(requestId);
                CustomToast.makeText(BrowserActivity.this, ResultMessage.getErrorCodeMessageForToast(BrowserActivity.this,requestId),Toast.LENGTH_SHORT).show();
                getProgressDlg().dismiss();
            }

            @Override
            public void onShareH5ReqSuccess(InterfaceProto.ResponseItem item) {
                super.onShareH5ReqSuccess(item);
                getProgressDlg().dismiss();
                if (item.getErr().getErrorCode()==ErrProto.APP_ERROR_CODE.AEC_SUCCESS){
                    try {
                        String link = UserResponse.ShareH5Rsp.parseFrom(item.getBinBody()).getLink();
                        ULog.d(TAG,link);
                        // An empty link ends the flow with no message.
                        if (!TextUtils.isEmpty(link)){
                            JumpUtil.jumpCommonBrowser(BrowserActivity.this,link);
                        }
                    } catch (Exception e) {
                        CustomToast.makeText(BrowserActivity.this, R.drawable.common_alert_icon,"e:"+e,Toast.LENGTH_SHORT).show();
                    }
                }else {
                    CustomToast.makeText(BrowserActivity.this, R.drawable.common_alert_icon,PbHelper.getErrMsg(item),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Removes the WebView database files and both cache directories; deleting the databases is
     * wrapped so a failure there still lets the directory cleanup run.
     */
    public  void clearWebViewCache(){
        try {
            //删除db
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        //WebView 缓存文件
        File appCacheDir = new File(this.getFilesDir().getAbsolutePath()+ APP_CACAHE_DIRNAME);
        File webviewCacheDir = new File(this.getCacheDir().getAbsolutePath()+"/webviewCache");

        //删除webView 缓存目录
        if(webviewCacheDir.exists()){
            deleteFile(webviewCacheDir);
        }

        //删除webView 缓存文件
        if(appCacheDir.exists()){
            deleteFile(appCacheDir);
        }
    }

    /**
     * Deletes depth first: children of a directory are removed before the directory itself, since
     * a non-empty directory cannot be deleted. A missing path is only logged.
     */
    public  void deleteFile(File file){
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());
        if(file.exists()){

            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()){
                File files[] = file.listFiles();
                for(int i =0;i < files.length;i++){
                    this.deleteFile(files[i]);
                }
            }
            // Runs for files too, repeating the delete on a file already removed; the second call
            // simply fails.
            file.delete();
        }else{
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance treats the new intent exactly like the first one, loading the new URL
        // in the same WebView.
        handleIntent(intent);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Posted to the UI thread because the title buttons and mUrl are touched here; any
        // exception is swallowed so a failed update never breaks page loading.
        runOnUiThread(() ->{
            try {
                boolean canGoBack = mWebView.canGoBack();
                ULog.d(TAG, "canGoBack:" + canGoBack);
                if (canGoBack) {
                    // The second left button, a close button, appears only when there is history
                    // to go back through, giving a way to leave without stepping back page by
                    // page.
                    setupLeft2(true, R.string.close);
                } else {
                    setupLeft2(false, 0);
                }

                // Records the final URL after redirects, which is the one the like and share
                // actions use.
                mUrl = url;

                refreshLikeArea(mUrl);
            } catch (Exception e) {

            }
        });

    }

    @Override
    public boolean shouldInterceptRequest(WebView view, String url) {
        // A chanzai-scheme request that the bridge handles closes the browser and blocks the load;
        // any other request loads normally.
        if (isChanzaiUri(url) && mJsBridge.canHandleUrl(view, url)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Bridge URLs take priority over every other rule below.
        if (mJsBridge.canHandleUrl(view, url)) {
            return true;
        }

        // tel: links open the dialer; a failure to start it is ignored, and the WebView never
        // tries to load the link either way.
        if (url.startsWith("tel:")){
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {

            }

            return true;
        }

        // A blank page is left to the WebView from HONEYCOMB on and blocked on older versions.
        if (url.equals("about:blank;")||url.equals("about:blank")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return false;
            }
            return true;
        }

        // http, https and file pages load through loadUrl so they get the app headers and
        // user-agent; any other scheme is handed to the system in a new task, and a missing
        // handler is only logged.
        if (isLegalUri(url)) {
            loadUrl(url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // Every path reaching here has dealt with the URL, so the WebView's own load is cancelled.
        return true;
    }


    @Override
    public void onLeftButtonClick() {
        // Steps back through page history before leaving; exceptions are swallowed so a press
        // never crashes the screen.
        try {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                onBackPressed();
            }
        } catch (Exception e) {

        }
    }



    private void handleIntent(Intent intent) {
        // The explicit extra wins over the intent's data URI; the data URI is used only when the
        // extra is empty.
        String url = intent.getStringExtra(KEY_URL);

        if (TextUtils.isEmpty(url)) {
            Uri data = intent.getData();
            if (data != null) {
                url = data.toString();
            }
        }

        if (TextUtils.isEmpty(url)) {
            CustomToast.makeText(this, R.drawable.common_alert_icon,"url为空",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ULog.d(TAG, url);

        // When the bridge handles the URL itself there is no page to show, so the activity closes.
        if (mJsBridge.canHandleUrl(mWebView, url)) {
            finish();
        } else {
            loadUrl(url);
        }
    }

    /**
     * Every load goes out with the yua header; the sid and guid headers are added only for the
     * app's own hosts, and an empty value is sent as an empty string rather than left out.
     */
    private void loadUrl(String url) {
        Map<String, String> extraHeaders = new HashMap<>();
        AccountManager am = AccountManager.getInstance();
        String sid = am.getSid();
        String guid = Global.getGuid();
        // The session and device ids go only to the app's own hosts, not to another site's page.
        if (isOwnHost(url)) {
            extraHeaders.put("sid", TextUtils.isEmpty(sid) ? "" : sid);
            extraHeaders.put("guid", TextUtils.isEmpty(guid) ? "" : guid);
        }
        extraHeaders.put("yua", Global.getYUA());

        WebSettings settings = mWebView.getSettings();

        // Only the agreement page is laid out in a single column.
        if (url.equals(Global.getAgreement())){
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        String userAgent = settings.getUserAgentString();
        // The suffix is appended once; the contains check stops it piling up on every load.
        if (!userAgent.contains(" chanzai/android")){
            settings.setUserAgentString(userAgent+" chanzai/android");
        }

        ULog.d(TAG,"webView startLoad:"+url+",with header"+extraHeaders.toString());
        mWebView.loadUrl(url, extraHeaders);
        // mUrl is set before the page finishes so like and share work during loading.
        mUrl =url;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Steps back in web history first; the activity closes only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Only http, https and file count as pages to load in place; e.g. "mailto:a@b" has scheme
     * mailto and returns false.
     */
    private boolean isLegalUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);

        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
            return true;
        }

        return false;
    }

    /**
     * Matches the URL's host exactly against the hosts of the two common URLs and the Siyuan Ruzhu
     * URL; subdomains do not match, and URLs without a host, such as "tel:123", return false.
     */
    private boolean isOwnHost(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        return host.equals(Uri.parse(Global.getCommonUrl(0)).getHost())
                || host.equals(Uri.parse(Global.getCommonUrl(1)).getHost())
                || host.equals(Uri.parse(Global.getSiyuanRuzhu()).getHost());
    }

    /**
     * True only for the exact scheme "chanzai"; the comparison is case-sensitive.
     */
    private boolean isChanzaiUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);

        String scheme = uri.getScheme();
        if ("chanzai".equals(scheme)) {
            return true;
        }

        return false;
    }

    @Override
    protected WebView getWebView() {
        // Views are found once and cached, so repeated calls return the same instance.
        if (mWebView == null) {
            mWebView = findViewById(R.id.browser_web);
        }
        return mWebView;
    }

    @Override
    protected ProgressBar getLoadingView() {
        if (mLoadingView == null){
            mLoadingView = findViewById(R.id.browser_progress);
        }
        return mLoadingView;
    }

    @Override
    protected CommonListEmptyView getErrorView() {
        if (mErrorView == null){
            mErrorView = findViewById(R.id.list_empty_root);
        }
        return mErrorView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mJsBridge.release();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of activities started from the page are passed on to the bridge's handler so it
        // can answer the page.
        mJsBridge.jsHandler.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returns false, so the base immersion setup is turned off for this screen; onCreate sets
        // the status bar itself.
        return false;
    }
}
