package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.quanetor.common.utils.GConstants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

import standin.host.Phone;
import standin.host.PhoneWebView;
import standin.server.Main;
import standin.server.Store;

/**
 * Base of the job tests: a new phone (the app installed, its environment set to the development
 * server) and a new server stand-in of its own. Each test class runs in its own JVM (pom.xml), so
 * the app starts as a new process.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = PhoneWebView.class)
public abstract class AppTest {

    protected Phone phone;
    protected Path serverData;
    /** The server stand-in's state. */
    protected Store store;
    /** The server stand-in's address. */
    protected String base;
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private File device;
    private boolean left;

    @Before
    public void newPhone() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        base = "http://localhost:" + port + "/";
        serverData = Files.createTempDirectory("server");
        store = Main.start("localhost", port, serverData, serverContent(), base);
        // The app's own development host setting (EnvironmentActivity's custom host).
        GConstants.CGI_DEV = base;
        // The picture storage service's stand-in (stubs/com/qiniu) is on the same server.
        System.setProperty("standin.server.url", base);
        device = Files.createTempDirectory("phone").toFile();
        // A phone on which the environment was set to APP_DEV (Global.setEnvironment's persisted preference).
        File prefs = new File(device, "shared_prefs/share_pref_persist.xml");
        prefs.getParentFile().mkdirs();
        Files.write(prefs.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><int name=\"key_environment\" value=\"0\" /></map>\n").getBytes(StandardCharsets.UTF_8));
        phone = new Phone(device, new PrintStream(shown, true, "UTF-8"));
        phone.launch();
        run("wait");
    }

    /** The phone's screen as a picture (the driver's shot command). */
    protected BufferedImage shot() throws Exception {
        File file = Files.createTempFile("screen", ".png").toFile();
        run("shot " + file);
        return ImageIO.read(file);
    }

    /** The view on the screen whose id name or text that is (the top window's first), as the user sees it. */
    protected View shownView(String idOrText) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = shownView(roots.get(i), idOrText);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no " + idOrText + " on the screen:\n" + screen());
    }

    /** Where the shown view lies on the screen (a 360-wide screen). */
    protected Rect onScreen(String idOrText) {
        View v = shownView(idOrText);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static View shownView(View v, String idOrText) {
        if (!v.isShown()) {
            return null;
        }
        String id = null;
        try {
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            // no id, or one made at run time
        }
        if (idOrText.equals(id) || v instanceof TextView && idOrText.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownView(((ViewGroup) v).getChildAt(i), idOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The content file the test's server stand-in starts with. */
    protected Path serverContent() throws Exception {
        return Paths.get("stubs/server/data.json");
    }

    /** The user's commands (Phone.HELP), one after the other. */
    protected void run(String... commands) throws Exception {
        for (String c : commands) {
            phone.command(c);
        }
    }

    /**
     * The user leaves the app; later the phone starts it again as a new process on the same storage
     * (the app's statics start afresh, as after the phone ended the old process) and the commands run
     * there (Driver); screen() then shows what that run showed last. Returns all that run showed (the
     * screen at the start, then after each command). This test's own app process is left for good:
     * later runs go through this method too.
     */
    protected String startAgain(String... commands) throws Exception {
        if (!left) {
            left = true;
            phone.leave();
        }
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Drobolectric.usePreinstrumentedJars=false", "--add-opens", "java.base/java.io=ALL-UNNAMED",
                "-Dstandin.device=" + device, "-Dstandin.server.url=" + base, "-cp", cp,
                "org.junit.runner.JUnitCore", "standin.host.Driver").redirectErrorStream(true).start();
        try (java.io.Writer in = new java.io.OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String c : commands) {
                in.write(c + "\n");
            }
            in.write("quit\n");
        }
        byte[] out = p.getInputStream().readAllBytes();
        p.waitFor();
        shown.write(out);
        return new String(out, StandardCharsets.UTF_8);
    }

    /** What the screen showed after the last command. */
    protected String screen() {
        String all = new String(shown.toByteArray(), StandardCharsets.UTF_8);
        return all.substring(Math.max(0, all.lastIndexOf("\n== ") + 1));
    }

    /** All the phone printed so far: screens, toasts and notes such as "(opens outside the app: …)". */
    protected String shown() {
        return new String(shown.toByteArray(), StandardCharsets.UTF_8);
    }

    protected void assertShows(String text) {
        assertTrue("expected \"" + text + "\" on the screen:\n" + screen(), screen().contains(text));
    }

    /**
     * A new user's first start: the guide paged through to its start button, then the home tabs,
     * with the server's splash picture run out and the first-run ad closed (its close button has no
     * id or text).
     */
    protected void home() throws Exception {
        run("swipe left", "swipe left", "swipe left", "swipe left", "tap start", "wait", "wait", "tap 180,574");
        assertShows("== HomeTabActivity ==");
    }
}
