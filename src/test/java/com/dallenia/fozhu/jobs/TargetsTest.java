package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J30: 目标 → the targets screen: the total and daily targets (at most 9 digits; 确认 refuses a
 * longer number) → 完成 saves them and closes; an emptied target is saved as 0 (no daily target:
 * the page shows 0 %).
 */
public class TargetsTest extends PracticeTest {

    @Test
    public void targetsAreSet() throws Exception {
        practiceTab();
        run("tap 南无阿弥陀佛", "wait", "tap 目标", "wait");
        assertShows("== EditMBActivity ==");
        assertShows("#targetAll \"110000\"");
        assertShows("#targetDay \"108\"");

        run("tap targetAll", "type 110000 1234567890");
        assertShows("10/9");
        assertShows("\"确认\" (disabled)");
        run("type 1234567890 999999999", "tap 确认");
        assertShows("#targetAll \"999999999\"");
        run("tap targetDay", "type 108 216", "tap 确认", "tap 完成", "wait");
        assertShows("== WorkActivity ==");
        assertShows("#countlist \"216\"");
        assertEquals(999999999, serverWork("南无阿弥陀佛").get("totalTarget").getAsInt());
        assertEquals(216, serverWork("南无阿弥陀佛").get("everydayTarget").getAsInt());

        run("tap 目标", "wait", "tap targetDay", "type 216", "tap 确认", "tap 完成", "wait");
        assertShows("#countlist \"0\"");
        assertShows("#progress \"0\"");
        assertEquals(0, serverWork("南无阿弥陀佛").get("everydayTarget").getAsInt());
    }
}
