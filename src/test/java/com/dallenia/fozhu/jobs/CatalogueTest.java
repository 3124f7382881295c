package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

/**
 * J24: the practice tab's + opens the sutra catalogue (a tab per type, a grid of works); "+" on a
 * tile adds the work to the practice list, where it comes first, and the server keeps it.
 */
public class CatalogueTest extends PracticeTest {

    @Test
    public void aCatalogueWorkJoinsThePracticeList() throws Exception {
        practiceTab();
        run("tap iv_addwork", "wait");
        assertShows("== FojingActivity ==");
        assertShows("咒语");
        assertShows("般若波罗蜜多心经");
        // the grid's tile leaves its name room to read
        assertTrue(((TextView) shownView("tv_name")).getLineCount() <= 2);
        String shown = during("tap fans_follow", "wait");
        assertSaw(shown, "添加成功");
        // The tile is marked added: its button adds nothing more.
        run("tap fans_follow", "wait");
        assertEquals(2, serverWorks().size());
        run("back", "wait");
        assertEquals(Arrays.asList("般若波罗蜜多心经", "南无阿弥陀佛"), shownWorks());
        assertEquals(1, serverWork("般若波罗蜜多心经").get("baseId").getAsInt());
    }
}
