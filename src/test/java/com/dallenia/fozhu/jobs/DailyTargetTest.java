package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J23: the bead count crossing the current work's daily target (108) shows the notice and makes
 * the beads vibrate twice; counting on past the target does not show it again.
 */
public class DailyTargetTest extends BeadsTest {

    @Test
    public void crossingTheDailyTargetIsNoticed() throws Exception {
        bind();
        run("beads 100", "wait");
        assertEquals(1, beads().getVibrations());
        run("beads 8", "wait");
        assertShows("功课《南无阿弥陀佛》今日目标108遍已完成");
        assertEquals(3, beads().getVibrations());
        run("tap 我知道了", "beads 5", "wait");
        assertEquals(3, beads().getVibrations());
    }
}
