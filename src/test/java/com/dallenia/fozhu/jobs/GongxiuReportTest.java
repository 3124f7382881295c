package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J55: a member reports a count in a lesson (CountActivity), edits the dedication verse, ticks
 * publishing and closes the dedication page: the lesson's count rises and the dedication is on
 * the practice's timeline.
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
    }
}
