/* Stand-in for the phone's web engine (part of the phone, see Phone): Robolectric's WebView shows no page and reports
   no load. This shadow does what the app can tell of a load without a renderer: an http(s) page is fetched with the
   app's headers off the main thread (after the client's shouldInterceptRequest) and reported as a WebView reports a
   load: onPageStarted, the page's <title> to the WebChromeClient, onPageFinished (onReceivedError first when it can't
   be fetched); HTML handed over with loadData/loadDataWithBaseURL, and other schemes, are reported the same way; a
   "javascript:" URL runs in the current page (no load). A tap on a link of the page (tapLink) goes to the client's
   shouldOverrideUrlLoading, then loads it unless the client took it. No script runs: evaluateJavascript answers "null", as a page
   answers a script that finds nothing in it. A later load replaces one still under way. What the page shows is its
   readable text (text(): no tags, styles or scripts), laid out in 16 px lines for the view's height (height()) and
   drawn so (draw()).
   The phone's hosts entry: the hosts the app's code names fixed (HOSTS) resolve to the server stand-in, at the
   address of the system property standin.server.url (http://localhost:8380/ when unset), which serves their pages.
   Host-only code (it needs Robolectric), registered with @Config(shadows = PhoneWebView.class) where the phone runs. */
package standin.host;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final int MAX_PAGE = 512 * 1024;
    /** The hosts the app's code names fixed: 寺院入驻 (Global.getSiyuanRuzhu), 关于我们 (AboutActivity), 在线客服 (FeedbackProxyActivity). */
    private static final List<String> HOSTS = Arrays.asList("pay.example", "wx.sample.example", "www.sobot.com");

    @RealObject
    private WebView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The number of the latest load: a replaced load reports nothing. */
    private volatile int loads;
    /** The HTML of the page shown (the latest load's). */
    private String html;
    /** The readable text of html, and the HTML it was made from. */
    private String text = "";
    private String textOf;
    /** The text laid out, for the width it was laid out at. */
    private StaticLayout layout;

    /**
     * The view's engine is made once, as WebView makes it (Robolectric's makes a new one at each call, and the view
     * calls it again when its visibility changes: the phone's engine, which places the view, was lost).
     */
    @Implementation
    @Override
    public void ensureProviderCreated() {
        if (ReflectionHelpers.getField(view, "mProvider") == null) {
            super.ensureProviderCreated();
        }
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        final int load = ++loads;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            main.post(() -> report(load, url, null, 0, null, null));
            return;
        }
        final String agent = view.getSettings().getUserAgentString();
        final WebViewClient client = getWebViewClient();
        Thread t = new Thread(() -> {
            String title = null;
            String page = null;
            int error = 0;
            String description = null;
            try {
                WebResourceResponse intercepted = client == null ? null : client.shouldInterceptRequest(view, url);
                page = intercepted != null && intercepted.getData() != null
                        ? read(intercepted.getData()) : fetch(url, headers, agent);
                title = titleOf(page);
            } catch (IOException e) {
                error = WebViewClient.ERROR_CONNECT;
                description = "net::ERR_CONNECTION_REFUSED (" + e.getMessage() + ")";
            }
            final String t1 = title;
            final String p1 = page;
            final int e1 = error;
            final String d1 = description;
            main.post(() -> report(load, url, t1, e1, d1, p1));
        }, "phone-web");
        t.setDaemon(true);
        t.start();
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        final int load = ++loads;
        main.post(() -> report(load, "about:blank", titleOf(data), 0, null, data));
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                       String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        final int load = ++loads;
        final String url = historyUrl != null ? historyUrl : baseUrl != null ? baseUrl : "about:blank";
        main.post(() -> report(load, url, titleOf(data), 0, null, data));
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        if (callback != null) {
            main.post(() -> callback.onReceiveValue("null"));
        }
    }

    /** The load's callbacks on the main thread, as a WebView makes them (none for a replaced load or a destroyed view). */
    @SuppressWarnings("deprecation")
    private void report(int load, String url, String title, int error, String description, String page) {
        if (load != loads || wasDestroyCalled()) {
            return;
        }
        html = page;
        view.requestLayout();
        WebViewClient client = getWebViewClient();
        WebChromeClient chrome = getWebChromeClient();
        if (client != null) {
            client.onPageStarted(view, url, null);
            if (error != 0) {
                client.onReceivedError(view, error, description, url);
            }
        }
        if (chrome != null && error == 0) {
            chrome.onReceivedTitle(view, title != null && !title.isEmpty() ? title : url);
        }
        if (client != null) {
            client.onPageFinished(view, url);
        }
    }

    /**
     * The user taps the link of the page shown whose text is the given one: false when the page has none. The
     * client may take the link (shouldOverrideUrlLoading); otherwise the view loads it.
     */
    public boolean tapLink(String text) {
        Matcher m = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL)
                .matcher(html == null ? "" : html);
        while (m.find()) {
            if (m.group(2).replaceAll("<[^>]*>", "").trim().equals(text)) {
                String url = m.group(1).replace("&amp;", "&");
                WebViewClient client = getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(view, url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        }
        return false;
    }

    /** The readable text of the page shown: its body's text without styles and scripts, a line for each block. */
    public String text() {
        if (html != null && !html.equals(textOf)) {
            textOf = html;
            Element body = Jsoup.parse(html).body();
            body.select("script, style, noscript, template").remove();
            StringBuilder b = new StringBuilder();
            NodeTraversor.traverse(new NodeVisitor() {
                @Override
                public void head(Node node, int depth) {
                    b.append(node instanceof TextNode ? ((TextNode) node).text() : breaks(node));
                }

                @Override
                public void tail(Node node, int depth) {
                    b.append(breaks(node));
                }
            }, body);
            text = b.toString().replace('\u00A0', ' ').replaceAll("[ \t]*\n\\s*", "\n").trim();
        }
        return html == null ? "" : text;
    }

    /** A line break around a block element, and at a br. */
    private static String breaks(Node node) {
        return node instanceof Element && (((Element) node).isBlock() || node.nodeName().equals("br")) ? "\n" : "";
    }

    /** The height of the page shown at the given width: its text in 16 px lines between 8 px margins. */
    public int height(int width) {
        StaticLayout l = layout(width);
        return l.getText().length() == 0 ? 0 : l.getHeight() + Math.round(16 * px());
    }

    /** Draws the page shown: its text as height() lays it out, inside the margins. */
    public void draw(Canvas canvas) {
        StaticLayout l = layout(view.getWidth());
        canvas.save();
        canvas.translate(8 * px(), 8 * px());
        l.draw(canvas);
        canvas.restore();
    }

    /** The page's text laid out in 16 px lines for the given width less the margins (kept while they stay). */
    private StaticLayout layout(int width) {
        int inner = Math.max(1, width - Math.round(16 * px()));
        String t = text();
        if (layout == null || layout.getWidth() != inner || !layout.getText().toString().equals(t)) {
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setTextSize(16 * px());
            layout = StaticLayout.Builder.obtain(t, 0, t.length(), paint, inner).build();
        }
        return layout;
    }

    /** Pixels to a dp. */
    private float px() {
        return view.getResources().getDisplayMetrics().density;
    }

    private static String fetch(String url, Map<String, String> headers, String agent) throws IOException {
        URL u = new URL(url);
        if (HOSTS.contains(u.getHost())) {
            String server = System.getProperty("standin.server.url", "http://localhost:8380/");
            u = new URL(server.replaceAll("/$", "") + u.getFile());
        }
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        c.setConnectTimeout(10_000);
        c.setReadTimeout(10_000);
        if (agent != null) {
            c.setRequestProperty("User-Agent", agent);
        }
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        try {
            // an error page is a page too
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            return in == null ? "" : read(in);
        } finally {
            c.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; out.size() < MAX_PAGE && (n = s.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String titleOf(String page) {
        if (page == null) {
            return null;
        }
        Matcher m = TITLE.matcher(page);
        if (!m.find()) {
            return null;
        }
        return m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }
}
