package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J25: a catalogue tile opens the work's page: its name in the title, its benefit and text in
 * the page (the asset worktemplate.html with the text size filled in; the screen shows its text), the offer to add it; the
 * ⋯ menu's 字体大小 sets the page's text size, kept for the next time.
 */
public class ReadWorkTest extends PracticeTest {

    @Test
    public void aWorkShowsItsText() throws Exception {
        practiceTab();
        run("tap iv_addwork", "wait", "tap 般若波罗蜜多心经", "wait");
        assertShows("== WorkActivity ==");
        assertShows("#title_bar_text \"般若波罗蜜多心经\"");
        assertShows("添加为功课");
        String page = webPage("browser_web");
        assertTrue(page, page.contains("<h4 class='center'>功德/利益</h4><p>心经是般若经典的精要"));
        assertTrue(page, page.contains("<h4 class='center'>经书内容</h4><p>观自在菩萨，行深般若波罗蜜多时"));
        assertTrue(page, page.contains("font-size: 3rem;"));
        assertFalse(page, page.contains("{{"));
        assertShows("| 观自在菩萨，行深般若波罗蜜多时");

        // The size chosen is kept: the page opens with it the next time.
        run("tap title_right_img", "tap 字体大小", "tap 大", "tap 关闭", "back", "wait", "tap 般若波罗蜜多心经", "wait");
        page = webPage("browser_web");
        assertTrue(page, page.contains("font-size: 4rem;"));
    }
}
