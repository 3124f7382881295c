/*
 * Opens a work's 修行记录 page from the practice tab and checks it is empty, then sets today's count
 * to 7 through the count dialog and checks that the record lists today's date with that count.
 */
package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;

/** J38: ⋯ → 修行记录 lists the work's count per day, as the server keeps them. */
public class PracticeHistoryTest extends PracticeTest {

    @Test
    public void theDailyCountsAreListed() throws Exception {
        practiceTab();
        run("tap 南无阿弥陀佛", "wait", "tap title_right_img", "tap 修行记录", "wait");
        assertShows("== XiuxingJiluActivity ==");
        assertShows("暂无数据");
        run("back", "wait", "tap 计数", "tap 修改今日计数");
        // emptyField reads the screen before this run starts, so the count dialog opened on the
        // line above must already show.
        run("type " + emptyField() + " 7", "tap 确认", "wait");
        assertTrue(screen(), screen().contains("#counttoday \"7\""));
        run("tap title_right_img", "tap 修行记录", "wait");
        assertShows(LocalDate.now().toString());
        assertShows("\"7\"");
    }
}
