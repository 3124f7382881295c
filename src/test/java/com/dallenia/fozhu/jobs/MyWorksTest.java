package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Arrays;

/**
 * J37: the practice tab shows the first three works with their progress; with more than three,
 * 查看更多功课 opens the whole list (我的功课), whose + opens the catalogue and whose rows open the
 * works.
 */
public class MyWorksTest extends PracticeTest {

    @Test
    public void allWorksAreListed() throws Exception {
        practiceTab();
        assertShows("#tv_today_num \"108\"");
        assertShows("#tv_all_num \"总计0遍\"");
        addWork("经典", "般若波罗蜜多心经");
        addWork("咒语", "往生咒");
        assertFalse(screen().contains("查看更多功课"));
        addWork("佛号", "南无观世音菩萨");
        assertEquals(Arrays.asList("南无观世音菩萨", "往生咒", "般若波罗蜜多心经"), shownWorks());

        run("tap 查看更多功课", "wait");
        assertShows("== UserWorksActivity ==");
        assertEquals(Arrays.asList("南无观世音菩萨", "往生咒", "般若波罗蜜多心经", "南无阿弥陀佛"), shownWorks());
        run("tap title_right_img", "wait");
        assertShows("== FojingActivity ==");
        run("back", "wait", "tap 南无阿弥陀佛", "wait");
        assertShows("== WorkActivity ==");
        assertShows("#title_bar_text \"南无阿弥陀佛\"");
    }
}
