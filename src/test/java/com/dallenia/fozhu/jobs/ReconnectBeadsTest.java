package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J20: with Bluetooth switched off the device screen offers 同步数据; a tap asks the phone to
 * switch Bluetooth on: refused, a toast; allowed, the beads connect again and the screen closes.
 */
public class ReconnectBeadsTest extends BeadsTest {

    @Test
    public void syncRowSwitchesBluetoothOnAndReconnects() throws Exception {
        bind();
        run("bluetooth off");
        // the beads drop the link on their radio thread at a tick; the app hears it on its own and
        // rebuilds the device card (a tap on the card it replaces is lost), so it is let do that first
        waitUntil(() -> !beads().isConnected());
        assertTrue(!beads().isConnected());
        run("wait", "tap 禅在念珠", "wait");
        assertShows("== DeviceDetailActivity ==");

        run("tap 同步数据", "wait", "deny");
        assertShows("toast: 蓝牙打开失败，请去设置手动打开！");

        run("tap 同步数据", "wait", "allow");
        waitFor("== HomeTabActivity ==", 3);
        waitFor("已连接", 5);
        assertTrue(beads().isConnected());
    }
}
