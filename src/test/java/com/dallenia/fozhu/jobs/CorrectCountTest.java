package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J29: 计数 → 修改今日计数 takes the number today's count should be (up or down); an empty field
 * changes nothing.
 */
public class CorrectCountTest extends PracticeTest {

    @Test
    public void todaysCountIsCorrected() throws Exception {
        practiceTab();
        run("tap 南无阿弥陀佛", "wait", "tap 计数", "tap 修改今日计数");
        assertShows("确认");
        // Today's count is 0: the field is empty (no id, text or hint), at the top of the dialog.
        run("type " + emptyField() + " 10", "tap 确认", "wait");
        assertShows("#counttoday \"10\"");
        assertShows("#progress \"9\"");
        assertEquals(10, serverToday("南无阿弥陀佛"));

        run("tap 计数", "tap 修改今日计数", "type 10 4", "tap 确认", "wait");
        assertShows("#counttoday \"4\"");
        assertEquals(4, serverToday("南无阿弥陀佛"));

        run("tap 计数", "tap 修改今日计数", "type 4", "tap 确认", "wait");
        assertShows("#counttoday \"4\"");
        assertEquals(4, serverToday("南无阿弥陀佛"));
    }
}
