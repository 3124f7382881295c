package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;

/**
 * J27: 计数 → 智能佛珠计数 on a work that is not the current one makes it the one the beads
 * count for: the next bead counts go to that work, not to the one counted before. The work screen
 * left, a work added from the catalogue (J24) is added and the app goes on.
 */
public class WorkBeadsCountTest extends BeadsTest {

    @Test
    public void beadCountsGoToTheChosenWork() throws Exception {
        bind();
        // a second work on the practice list (adding it makes it the current one)
        run("tap 修行", "wait", "tap iv_addwork", "wait", "tap fans_follow", "wait", "back", "wait");
        run("tap 南无阿弥陀佛", "wait");
        assertShows("#title_bar_text \"南无阿弥陀佛\"");
        run("tap 计数", "wait");
        String seen = seen("tap 智能佛珠计数", "wait");
        assertTrue(seen, seen.contains("toast: 南无阿弥陀佛智能计数中"));

        run("beads 3", "wait");
        assertShows("#counttoday \"3\"");
        assertEquals(3, serverCountAfterSync("南无阿弥陀佛", LocalDate.now(), 3));
        assertEquals(0, serverToday("般若波罗蜜多心经"));

        // the work screen left, another work added (its ChangeWork has no callback of its own)
        run("back", "wait", "tap iv_addwork", "wait", "tap 咒语", "wait");
        seen = seen("tap fans_follow", "wait");
        assertTrue(seen, seen.contains("toast: 添加成功"));
        run("back", "wait");
        assertShows("往生咒");
    }
}
