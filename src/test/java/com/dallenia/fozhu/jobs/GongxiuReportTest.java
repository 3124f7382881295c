package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * J55: a member reports a count in a lesson (CountActivity), edits the dedication verse, ticks
 * publishing and closes the dedication page: the lesson's count rises and the dedication is on
 * the practice's timeline; a count reported while 动态 shows reaches the 共修记录 and 排行榜 tabs.
 */
public class GongxiuReportTest extends GongxiuAppTest {

    @Test
    public void aCountIsReportedAndDedicated() throws Exception {
        signUp();
        openPractice();
        joinAndReport("般若波罗蜜多心经", 108);
        assertShows("念诵 [般若波罗蜜多心经]");
        assertShows("108次");
        run("tap 编辑", "wait", "type hxw 愿以此功德回向法界众生", "tap 保存", "wait");
        assertShows("愿以此功德回向法界众生");
        run("tap checkBox", "tap 返回", "wait");
        assertShows("== GxDetailPageActivity ==");
        assertShows("已完成（次）");
        assertShows("#count \"108\"");
        run("swipe up drag_content", "wait");
        assertShows("完成「般若波罗蜜多心经」108遍，回向：愿以此功德回向法界众生");
        // a count reported from 动态 shows in the records and the ranking seen before
        run("tap 共修记录", "wait", "tap 动态", "wait", "tap 报数", "tap 般若波罗蜜多心经", "wait",
                "type count 100", "tap 确定", "wait", "tap 返回", "wait", "tap 共修记录", "wait");
        assertShows("#count \"100 次\"");
        run("tap 排行榜", "wait");
        assertShows("#allcount \"208\"");
        assertFalse(screen(), screen().contains("#count \"108\""));
    }
}
