package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J13: from the Me tab the search finds the bead device (with Bluetooth off it first asks the
 * phone to switch it on, closes when that is refused and searches when it is allowed; with the
 * beads switched off it finds none); binding registers it with the server, Me shows its card and
 * the beads vibrate once on the first connection.
 */
public class BindBeadsTest extends BeadsTest {

    @Test
    public void searchFindsTheBeadsAndBindingShowsTheirCard() throws Exception {
        home();
        run("bluetooth off", "tap 我的", "wait", "tap 180,320", "tap 我的佛珠");
        assertShows("== BleSearchActivity ==");
        run("deny");
        assertShows("== HomeTabActivity ==");

        beads().powerOff();
        run("tap 我的佛珠", "allow"); // the search starts by itself once Bluetooth is on
        waitFor("咦？没有找到？", 6);

        beads().powerOn();
        run("tap btn_jump");
        waitFor("== BleDeviceActivity ==", 6);
        assertShows("Beads-0001");
        assertShows("C04E30000001");
        run("tap 绑定");
        waitFor("== HomeTabActivity ==", 3);
        waitFor("已连接", 5);
        assertShows("Beads-0001");
        waitFor("剩余76%电量", 5); // the battery is read after the connection
        assertEquals(1, beads().getVibrations());
        long user = serverState().getAsJsonObject("users").entrySet().iterator().next().getValue()
                .getAsJsonObject().get("id").getAsLong();
        assertEquals(user, serverBead().get("owner").getAsLong());
    }
}
