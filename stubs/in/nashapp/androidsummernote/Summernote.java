/* Stand-in for Summernote (in.nashapp.androidsummernote.Summernote): a WebView holding an HTML
 * editor page (a small toolbar - bold, italic, underline, lists - over a contenteditable area).
 * setText sets the HTML, getText gives the current HTML: the Java side keeps it and the page
 * reports each edit through a JavaScript bridge. Commands sent before the page has loaded wait
 * for it. */
package in.nashapp.androidsummernote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Summernote extends WebView {

    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;height:100%;font-size:16px;}"
            + "#bar{position:sticky;top:0;background:#f5f5f5;border-bottom:1px solid #ddd;padding:4px;}"
            + "#bar button{min-width:36px;height:32px;margin-right:4px;border:1px solid #ccc;"
            + "background:#fff;border-radius:3px;}"
            + "#note{min-height:80%;outline:0;padding:8px;word-wrap:break-word;}"
            + "img{max-width:98%;}</style></head><body>"
            + "<div id=\"bar\">"
            + "<button onmousedown=\"SN.cmd(event,'bold')\"><b>B</b></button>"
            + "<button onmousedown=\"SN.cmd(event,'italic')\"><i>I</i></button>"
            + "<button onmousedown=\"SN.cmd(event,'underline')\"><u>U</u></button>"
            + "<button onmousedown=\"SN.cmd(event,'insertUnorderedList')\">&bull;</button>"
            + "<button onmousedown=\"SN.cmd(event,'insertOrderedList')\">1.</button>"
            + "</div><div id=\"note\" contenteditable=\"true\"></div><script>"
            + "var SN={};SN.note=document.getElementById('note');"
            + "SN.changed=function(){window.SummernoteBridge.onChange(SN.note.innerHTML);};"
            + "SN.setText=function(h){SN.note.innerHTML=h;};"
            + "SN.cmd=function(e,c){e.preventDefault();document.execCommand(c,false,null);SN.changed();};"
            + "SN.note.addEventListener('input',SN.changed);"
            + "</script></body></html>";

    private volatile String mText = "";
    private boolean mReady;
    private List<String> mPending = new ArrayList<>();

    public Summernote(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public Summernote(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "SummernoteBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mReady) {
                    mReady = true;
                    for (String script : mPending) {
                        evaluateJavascript(script, null);
                    }
                    mPending.clear();
                }
            }
        });
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    public void setText(String html) {
        mText = html == null ? "" : html;
        exec("SN.setText(" + JSONObject.quote(mText) + ");");
    }

    /** The editor's HTML. */
    public String getText() {
        return mText;
    }

    private void exec(String script) {
        if (mReady) {
            evaluateJavascript(script, null);
        } else {
            mPending.add(script);
        }
    }

    /** Called by the page's script on each edit (on the bridge's thread). */
    private class Bridge {
        @JavascriptInterface
        public void onChange(String html) {
            mText = html;
        }
    }
}
