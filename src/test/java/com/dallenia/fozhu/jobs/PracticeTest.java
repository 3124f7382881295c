package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job tests of the practice list and its works (J24-J40): the practice tab, the pages a web view
 * shows, the swipe menus of the list, and the works the server stand-in keeps for the user.
 */
public abstract class PracticeTest extends MemberAppTest {

    /** The first start, then the practice tab (修行) with the guest's first work, 南无阿弥陀佛. */
    protected void practiceTab() throws Exception {
        home();
        run("tap 修行", "wait");
        assertShows("我的功课");
    }

    /**
     * From the practice tab: + (全部功课) → the tab of the given type → the work's tile → 添加为功课
     * on the work's page → back to the practice tab.
     */
    protected void addWork(String type, String work) throws Exception {
        run("tap iv_addwork", "wait", "tap " + type, "wait", "tap " + work, "wait");
        String shown = during("tap 添加为功课", "wait");
        assertSaw(shown, "已加入修行功课");
        run("back", "wait", "back", "wait");
        assertShows("我的功课");
    }

    /** The works on the list shown, top first. */
    protected List<String> shownWorks() {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("#tv_name \"([^\"]+)\"").matcher(screen());
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    /**
     * Swipes the row of the work to the left and returns the "x,y" of its menu's entries (on the
     * practice list: 置顶, then 删除; they show icons only).
     */
    protected List<String> swipeMenu(String work) throws Exception {
        run("swipe left " + work);
        List<String> entries = new ArrayList<>();
        String[] lines = screen().split("\n");
        boolean row = false;
        for (String line : lines) {
            if (line.contains("SwipeMenuLayout")) {
                row = false;
            }
            if (line.contains("#tv_name \"" + work + "\"")) {
                row = true;
            }
            Matcher m = Pattern.compile("^\\s*LinearLayout \\(tap (\\d+,\\d+)\\)$").matcher(line);
            if (row && m.find()) {
                entries.add(m.group(1));
            }
        }
        assertTrue("no swipe menu on " + work + ":\n" + screen(), entries.size() == 2);
        return entries;
    }

    /** The y of the row of the work on the screen. */
    protected int rowY(String work) {
        String[] lines = screen().split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("#tv_name \"" + work + "\"")) {
                Matcher m = Pattern.compile("\\(tap \\d+,(\\d+)\\)").matcher(lines[i - 1]);
                if (m.find()) {
                    return Integer.parseInt(m.group(1));
                }
            }
        }
        throw new AssertionError("no row " + work + " on the screen:\n" + screen());
    }

    /** The x,y of the empty input field (no id, text or hint) of the dialog shown. */
    protected String emptyField() {
        Matcher m = Pattern.compile("EditText \\(tap (\\d+,\\d+)\\)").matcher(screen());
        if (!m.find()) {
            throw new AssertionError("no empty field on the screen:\n" + screen());
        }
        return m.group(1);
    }

    /** The page (HTML) last loaded into the web view with the given id on the top screen. */
    protected String webPage(String id) {
        WebView web = webView(id);
        return web == null || shadowOf(web).getLastLoadData() == null ? "" : shadowOf(web).getLastLoadData().data;
    }

    private WebView webView(String id) {
        int resId = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).isShown() ? roots.get(i).findViewById(resId) : null;
            WebView web = v == null ? null : firstWebView(v);
            if (web != null) {
                return web;
            }
        }
        throw new AssertionError("no web view " + id + " on the screen:\n" + screen());
    }

    private static WebView firstWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = firstWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The works the server stand-in keeps (its saved state) for the newest account. */
    protected JsonArray serverWorks() throws Exception {
        return serverUser().getAsJsonArray("works");
    }

    protected JsonObject serverUser() throws Exception {
        JsonObject users = JsonParser.parseString(serverState()).getAsJsonObject().getAsJsonObject("users");
        JsonObject last = null;
        for (String k : users.keySet()) {
            last = users.getAsJsonObject(k);
        }
        return last;
    }

    /** The server's saved work of that name. */
    protected JsonObject serverWork(String name) throws Exception {
        for (JsonElement e : serverWorks()) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("the server keeps no work " + name + ": " + serverWorks());
    }

    /** Today's count of the work as the server keeps it. */
    protected int serverToday(String name) throws Exception {
        JsonObject days = serverWork(name).getAsJsonObject("days");
        JsonElement today = days.get(LocalDate.now().toString());
        return today == null ? 0 : today.getAsInt();
    }
}
