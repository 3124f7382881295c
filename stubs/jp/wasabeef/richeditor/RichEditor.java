/* Stand-in for RichEditor (jp.wasabeef.richeditor.RichEditor, the fork the app uses): a WebView
 * holding a contenteditable editor page. The HTML is kept on the Java side, and the page is loaded
 * with it in the editor whenever the Java side changes it (so the page shows it without a script):
 * setHtml sets it, the app's insertions a(html) = insertHtml and a(url, alt) = insertImage add
 * their HTML at its end and report the change, and the page reports each edit made in it through a
 * JavaScript bridge (onTextChange on the main thread). The page's settings (text colour and size,
 * padding, placeholder, input) are scripts each load of the page runs. a(WebViewClient) takes the
 * app's client for the links of the content. While input is enabled the editor is a text editor:
 * the keyboard's text goes through its input connection into the kept HTML (images keep their
 * places), the page shows it and the change is reported, as an edit in the page is. */
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /** The editor page, before and after the content. */
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;height:100%;}"
            + "#editor{min-height:100%;outline:0;word-wrap:break-word;box-sizing:border-box;}"
            + "#editor:empty:before{content:attr(placeholder);color:#9e9e9e;}"
            + "img{max-width:98%;}</style></head>"
            + "<body><div id=\"editor\" contenteditable=\"true\">";
    private static final String PAGE_END = "</div><script>"
            + "var RE={};RE.editor=document.getElementById('editor');"
            + "RE.callback=function(){window.RichEditorBridge.onTextChange(RE.editor.innerHTML);};"
            + "RE.setBaseTextColor=function(c){RE.editor.style.color=c;};"
            + "RE.setBaseFontSize=function(s){RE.editor.style.fontSize=s;};"
            + "RE.setPadding=function(l,t,r,b){var s=RE.editor.style;s.paddingLeft=l;s.paddingTop=t;"
            + "s.paddingRight=r;s.paddingBottom=b;};"
            + "RE.setPlaceholder=function(p){RE.editor.setAttribute('placeholder',p);};"
            + "RE.setInputEnabled=function(e){RE.editor.contentEditable=String(e);};"
            + "RE.editor.addEventListener('input',RE.callback);"
            + "</script></body></html>";

    private static final Pattern IMAGE = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);

    private volatile String mContents = "";
    private boolean mInputEnabled = true;
    private OnTextChangeListener mTextChangeListener;
    private WebViewClient mClient;
    private boolean mReady;
    /** The page's settings by name: scripts each load of the page runs. */
    private Map<String, String> mSettings = new LinkedHashMap<>();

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
        show();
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
        show();
    }

    /** insertHtml: adds the HTML at the end. */
    public void a(String html) {
        changed(mContents + html);
        show();
    }

    /** insertImage: adds an image at the end. */
    public void a(String url, String alt) {
        a("<img src=\"" + TextUtils.htmlEncode(url) + "\" alt=\"" + TextUtils.htmlEncode(alt) + "\" />");
    }

    public void setEditorFontColor(int color) {
        set("RE.setBaseTextColor('" + String.format("#%06X", 0xFFFFFF & color) + "');");
    }

    public void setEditorFontSize(int px) {
        set("RE.setBaseFontSize('" + px + "px');");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        set("RE.setPadding('" + left + "px','" + top + "px','" + right + "px','" + bottom + "px');");
    }

    public void setPlaceholder(String placeholder) {
        set("RE.setPlaceholder(" + JSONObject.quote(placeholder) + ");");
    }

    public void setInputEnabled(boolean inputEnabled) {
        mInputEnabled = inputEnabled;
        set("RE.setInputEnabled(" + inputEnabled + ");");
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return mInputEnabled;
    }

    /** The keyboard's way into the editor: its text (an image stands as one object character). */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (!mInputEnabled) {
            return null;
        }
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        final List<String> images = new ArrayList<>();
        Matcher m = IMAGE.matcher(mContents);
        while (m.find()) {
            images.add(m.group());
        }
        final Editable text = Editable.Factory.getInstance().newEditable(Html.fromHtml(mContents).toString());
        Selection.setSelection(text, text.length());
        return new BaseInputConnection(this, true) {
            private int batch;

            @Override
            public Editable getEditable() {
                return text;
            }

            @Override
            public boolean beginBatchEdit() {
                batch++;
                return true;
            }

            @Override
            public boolean endBatchEdit() {
                if (batch > 0) {
                    batch--;
                    edited();
                }
                return batch > 0;
            }

            private void edited() {
                if (batch == 0) {
                    typed(text, images);
                }
            }

            @Override
            public boolean commitText(CharSequence t, int newCursorPosition) {
                boolean done = super.commitText(t, newCursorPosition);
                edited();
                return done;
            }

            @Override
            public boolean setComposingText(CharSequence t, int newCursorPosition) {
                boolean done = super.setComposingText(t, newCursorPosition);
                edited();
                return done;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                boolean done = super.deleteSurroundingText(beforeLength, afterLength);
                edited();
                return done;
            }
        };
    }

    /** The typed text as the editor's HTML, shown in the page and reported. */
    private void typed(CharSequence text, List<String> images) {
        StringBuilder html = new StringBuilder();
        int image = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFFFC') {
                if (image < images.size()) {
                    html.append(images.get(image++));
                }
            } else if (c == '\n') {
                html.append("<br>");
            } else {
                html.append(TextUtils.htmlEncode(String.valueOf(c)));
            }
        }
        String now = html.toString();
        if (!now.equals(mContents)) {
            changed(now);
            show();
        }
    }

    private void changed(String html) {
        mContents = html;
        if (mTextChangeListener != null) {
            mTextChangeListener.onTextChange(html);
        }
    }

    /** The editor page with the content in the editor. */
    private void show() {
        mReady = false;
        loadDataWithBaseURL("file:///android_asset/", PAGE + mContents + PAGE_END, "text/html", "utf-8", null);
    }

    /** A setting of the page (named by its function): run now when the page has loaded, and by each later load. */
    private void set(String script) {
        if (mSettings == null) {
            // called by the View constructor, before this editor is set up
            return;
        }
        mSettings.put(script.substring(0, script.indexOf('(')), script);
        if (mReady) {
            evaluateJavascript(script, null);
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
            mReady = true;
            for (String script : mSettings.values()) {
                evaluateJavascript(script, null);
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
