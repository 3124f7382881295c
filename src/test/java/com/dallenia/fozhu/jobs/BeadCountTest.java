package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.LocalDate;

/**
 * J14: counts made on the beads reach the current work and the server (Sync): those the beads
 * stored while not connected when they connect, the live ones at once (200 beads in one frame:
 * a count byte of 0x80 or more).
 */
public class BeadCountTest extends BeadsTest {

    @Test
    public void beadCountsReachTheCurrentWork() throws Exception {
        run("beads 7");
        bind();
        run("tap 修行", "wait");
        assertShows("南无阿弥陀佛");
        assertEquals(0, beads().getStoredCount());
        assertEquals(7, serverCountAfterSync("南无阿弥陀佛", LocalDate.now(), 7));
        assertShows("#tv_today_count \"7\"");

        run("beads 200", "wait");
        assertShows("#tv_today_count \"207\"");
        assertShows("总计207遍");
        assertEquals(207, serverCountAfterSync("南无阿弥陀佛", LocalDate.now(), 207));
    }
}
