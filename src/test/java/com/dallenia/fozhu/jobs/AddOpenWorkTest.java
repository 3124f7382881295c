package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J26: on the page of a work not on the practice list, 计数 (like 目标 and 回向文) first asks to add
 * it; 立即加入 adds it with the default targets and the page switches to the progress panel.
 */
public class AddOpenWorkTest extends PracticeTest {

    @Test
    public void theOpenWorkIsAddedWhenAFeatureNeedsIt() throws Exception {
        practiceTab();
        run("tap iv_addwork", "wait", "tap 般若波罗蜜多心经", "wait", "tap 计数");
        assertShows("使用该功能请先将经书加入修行功课");
        String shown = during("tap 立即加入", "wait");
        assertSaw(shown, "已加入修行功课");
        assertShows("#countlist \"108\"");
        assertShows("#counttoday \"0\"");
        assertEquals(108, serverWork("般若波罗蜜多心经").get("everydayTarget").getAsInt());
        // Now the work is the user's: 计数 offers the ways of counting.
        run("tap 计数");
        assertShows("手动计数器");
    }
}
