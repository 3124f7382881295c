/* Stand-in for RichEditor (jp.wasabeef.richeditor.RichEditor, the fork the app uses): a WebView
 * holding a contenteditable editor page. The HTML is kept on the Java side too: setHtml sets it,
 * the page reports each edit through a JavaScript bridge (onTextChange on the main thread), and
 * the app's insertions a(html) = insertHtml and a(url, alt) = insertImage add their HTML at the
 * caret in the page and at the end of the kept HTML, then report the change. a(WebViewClient)
 * takes the app's client for the links of the content. Commands sent before the page has loaded
 * wait for it. */
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;height:100%;}"
            + "#editor{min-height:100%;outline:0;word-wrap:break-word;box-sizing:border-box;}"
            + "#editor:empty:before{content:attr(placeholder);color:#9e9e9e;}"
            + "img{max-width:98%;}</style></head>"
            + "<body><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var RE={};RE.editor=document.getElementById('editor');RE.range=null;"
            + "RE.callback=function(){window.RichEditorBridge.onTextChange(RE.editor.innerHTML);};"
            + "RE.setHtml=function(h){RE.editor.innerHTML=h;};"
            + "RE.setBaseTextColor=function(c){RE.editor.style.color=c;};"
            + "RE.setBaseFontSize=function(s){RE.editor.style.fontSize=s;};"
            + "RE.setPadding=function(l,t,r,b){var s=RE.editor.style;s.paddingLeft=l;s.paddingTop=t;"
            + "s.paddingRight=r;s.paddingBottom=b;};"
            + "RE.setPlaceholder=function(p){RE.editor.setAttribute('placeholder',p);};"
            + "RE.setInputEnabled=function(e){RE.editor.contentEditable=String(e);};"
            + "RE.saveRange=function(){var s=window.getSelection();"
            + "if(s.rangeCount>0&&RE.editor.contains(s.anchorNode)){RE.range=s.getRangeAt(0);}};"
            + "RE.restoreRange=function(){var s=window.getSelection();RE.editor.focus();var r=RE.range;"
            + "if(!r){r=document.createRange();r.selectNodeContents(RE.editor);r.collapse(false);}"
            + "s.removeAllRanges();s.addRange(r);};"
            + "RE.insertHTML=function(h){RE.restoreRange();document.execCommand('insertHTML',false,h);"
            + "RE.saveRange();};"
            + "RE.editor.addEventListener('input',RE.callback);"
            + "document.addEventListener('selectionchange',RE.saveRange);"
            + "</script></body></html>";

    private volatile String mContents = "";
    private OnTextChangeListener mTextChangeListener;
    private WebViewClient mClient;
    private boolean mReady;
    private List<String> mPending = new ArrayList<>();

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        super.setWebViewClient(new EditorClient());
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    /** Takes the app's client: it decides about the links of the content and hears page loads. */
    public void a(WebViewClient client) {
        mClient = client;
    }

    public void setHtml(String contents) {
        mContents = contents == null ? "" : contents;
        exec("RE.setHtml(" + JSONObject.quote(mContents) + ");");
    }

    /** insertHtml: adds the HTML at the caret. */
    public void a(String html) {
        exec("RE.insertHTML(" + JSONObject.quote(html) + ");");
        changed(mContents + html);
    }

    /** insertImage: adds an image at the caret. */
    public void a(String url, String alt) {
        String html = "<img src=\"" + TextUtils.htmlEncode(url) + "\" alt=\"" + TextUtils.htmlEncode(alt) + "\" />";
        exec("RE.insertHTML(" + JSONObject.quote(html) + ");");
        changed(mContents + html);
    }

    public void setEditorFontColor(int color) {
        exec("RE.setBaseTextColor('" + String.format("#%06X", 0xFFFFFF & color) + "');");
    }

    public void setEditorFontSize(int px) {
        exec("RE.setBaseFontSize('" + px + "px');");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        exec("RE.setPadding('" + left + "px','" + top + "px','" + right + "px','" + bottom + "px');");
    }

    public void setPlaceholder(String placeholder) {
        exec("RE.setPlaceholder(" + JSONObject.quote(placeholder) + ");");
    }

    public void setInputEnabled(boolean inputEnabled) {
        exec("RE.setInputEnabled(" + inputEnabled + ");");
    }

    private void changed(String html) {
        mContents = html;
        if (mTextChangeListener != null) {
            mTextChangeListener.onTextChange(html);
        }
    }

    private void exec(String script) {
        if (mPending == null) {
            // called by the View constructor, before this editor is set up
            return;
        }
        if (mReady) {
            evaluateJavascript(script, null);
        } else {
            mPending.add(script);
        }
    }

    /** Called by the page's script on each edit (on the bridge's thread). */
    private class Bridge {
        @JavascriptInterface
        public void onTextChange(final String html) {
            post(new Runnable() {
                @Override
                public void run() {
                    changed(html);
                }
            });
        }
    }

    private class EditorClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mClient != null) {
                mClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mReady) {
                mReady = true;
                for (String script : mPending) {
                    evaluateJavascript(script, null);
                }
                mPending.clear();
            }
            if (mClient != null) {
                mClient.onPageFinished(view, url);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mClient != null) {
                return mClient.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
