/* Stand-in for Summernote (in.nashapp.androidsummernote.Summernote): a WebView holding an HTML
 * editor page (a small toolbar - bold, italic, underline, lists - over a contenteditable area).
 * setText sets the HTML, getText gives the current HTML: the Java side keeps it, the page is loaded
 * with it in the editing area whenever the Java side changes it, and the page reports each edit made
 * in it through a JavaScript bridge. The editor is a text editor too: the keyboard's text goes
 * through its input connection into the kept HTML (a paragraph a line) and the page shows it. */
package in.nashapp.androidsummernote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class Summernote extends WebView {

    /** The editor page, before and after the content. */
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;height:100%;font-size:16px;}"
            + "#bar{position:sticky;top:0;background:#f5f5f5;border-bottom:1px solid #ddd;padding:4px;}"
            + "#bar button{min-width:36px;height:32px;margin-right:4px;border:1px solid #ccc;"
            + "background:#fff;border-radius:3px;}"
            + "#note{min-height:80%;outline:0;padding:8px;word-wrap:break-word;}"
            + "img{max-width:98%;}</style></head><body>"
            + "<div id=\"bar\">"
            + "<button onmousedown=\"SN.cmd(event,'bold')\"><b>B</b></button> "
            + "<button onmousedown=\"SN.cmd(event,'italic')\"><i>I</i></button> "
            + "<button onmousedown=\"SN.cmd(event,'underline')\"><u>U</u></button> "
            + "<button onmousedown=\"SN.cmd(event,'insertUnorderedList')\">&bull;</button> "
            + "<button onmousedown=\"SN.cmd(event,'insertOrderedList')\">1.</button>"
            + "</div><div id=\"note\" contenteditable=\"true\">";
    private static final String PAGE_END = "</div><script>"
            + "var SN={};SN.note=document.getElementById('note');"
            + "SN.changed=function(){window.SummernoteBridge.onChange(SN.note.innerHTML);};"
            + "SN.cmd=function(e,c){e.preventDefault();document.execCommand(c,false,null);SN.changed();};"
            + "SN.note.addEventListener('input',SN.changed);"
            + "</script></body></html>";

    private volatile String mText = "";

    public Summernote(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public Summernote(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "SummernoteBridge");
        show();
    }

    public void setText(String html) {
        mText = html == null ? "" : html;
        show();
    }

    /** The editor's HTML. */
    public String getText() {
        return mText;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /** The keyboard's way into the editor: its text, each edit of which becomes the editor's HTML. */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        final Editable text = Editable.Factory.getInstance().newEditable(Html.fromHtml(mText).toString().trim());
        Selection.setSelection(text, text.length());
        text.setSpan(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                typed(s);
            }
        }, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return new BaseInputConnection(this, true) {
            @Override
            public Editable getEditable() {
                return text;
            }
        };
    }

    /** The typed text as the editor's HTML, a paragraph a line, shown in the page. */
    private void typed(CharSequence text) {
        StringBuilder html = new StringBuilder();
        for (String line : text.toString().split("\n")) {
            if (!line.trim().isEmpty()) {
                html.append("<p>").append(TextUtils.htmlEncode(line)).append("</p>");
            }
        }
        if (!html.toString().equals(mText)) {
            setText(html.toString());
        }
    }

    /** The editor page with the content in the editing area. */
    private void show() {
        loadDataWithBaseURL("file:///android_asset/", PAGE + mText + PAGE_END, "text/html", "utf-8", null);
    }

    /** Called by the page's script on each edit (on the bridge's thread). */
    private class Bridge {
        @JavascriptInterface
        public void onChange(String html) {
            mText = html;
        }
    }
}
