package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import standin.beads.BeadDevice;

/** Base of the bead device job tests: the user binds the phone's bead device from the Me tab. */
public abstract class BeadsTest extends AppTest {

    /** The bead device lying by the phone. */
    protected BeadDevice beads() {
        return phone.beads();
    }

    /** The server stand-in's saved state. */
    protected JsonObject serverState() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(serverData.resolve("state.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The server's record of the phone's beads (null when it knows none). */
    protected JsonObject serverBead() throws Exception {
        JsonElement b = serverState().getAsJsonObject("beads").get(beads().getAddress());
        return b == null ? null : b.getAsJsonObject();
    }

    /** Today's count the server holds for the (only) user's work of that name (-1: no such work). */
    protected int serverToday(String work) throws Exception {
        return serverCount(work, LocalDate.now());
    }

    /** The count of a day the server holds for the (only) user's work of that name (-1: no such work). */
    protected int serverCount(String work, LocalDate day) throws Exception {
        for (java.util.Map.Entry<String, JsonElement> u : serverState().getAsJsonObject("users").entrySet()) {
            for (JsonElement w : u.getValue().getAsJsonObject().getAsJsonArray("works")) {
                JsonObject o = w.getAsJsonObject();
                if (o.get("name").getAsString().equals(work)) {
                    JsonElement n = o.getAsJsonObject("days").get(day.toString());
                    return n == null ? 0 : n.getAsInt();
                }
            }
        }
        return -1;
    }

    /**
     * The server's count of the day once the sync reached it (bead frames are parsed and synced on
     * the app's worker threads).
     */
    protected int serverCountAfterSync(String work, LocalDate day, int expected) throws Exception {
        waitUntil(() -> serverCount(work, day) == expected);
        return serverCount(work, day);
    }

    /**
     * Runs "wait" until done holds (at most ten times, half a second of real time apart: the app's
     * worker threads and the beads' radio run on real time).
     */
    protected void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 10 && !done.call(); i++) {
            Thread.sleep(500);
            run("wait");
        }
    }

    /** Runs the commands; what the screen showed after each of them (toasts included). */
    protected String seen(String... commands) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String c : commands) {
            run(c);
            b.append(screen());
        }
        return b.toString();
    }

    /**
     * Runs "wait" until the screen shows the text (at most n times); what it showed meanwhile.
     * Between the waits half a second of real time passes: some of the app's timers (Rx delays)
     * run on real time, while the phone's clock runs ahead when the app is idle.
     */
    protected String waitFor(String text, int n) throws Exception {
        StringBuilder b = new StringBuilder(screen());
        for (int i = 0; i < n && !screen().contains(text); i++) {
            if (i > 0) {
                Thread.sleep(500);
            }
            b.append(seen("wait"));
        }
        assertShows(text);
        return b.toString();
    }

    /** From the guide to the Me tab, then the bind panel: the search finds the one device; 绑定. */
    protected void tapBind() throws Exception {
        home();
        // the Me tab's one-time guide covers the screen until it is tapped
        run("tap 我的", "wait", "tap 180,320", "tap 我的佛珠");
        waitFor("== BleDeviceActivity ==", 6);
        assertShows("Beads-0001");
        run("tap 绑定");
    }

    /** A new user binds the beads (tapBind); back on the Me tab the beads connect. */
    protected void bind() throws Exception {
        tapBind();
        waitFor("== HomeTabActivity ==", 3);
        for (int i = 0; i < 5 && !(beads().isConnected() && screen().contains("已连接")); i++) {
            run("wait");
        }
        assertTrue("the beads connect after binding:\n" + screen(), beads().isConnected());
    }

    /** Bound and connected, the user opens the device card of the Me tab. */
    protected void openDevice() throws Exception {
        bind();
        run("tap 禅在念珠", "wait");
        assertShows("== DeviceDetailActivity ==");
    }
}
