package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J28: 计数 → 手动计数器 counts taps on the bead; 保存 adds them to today's count of the work (the
 * work's page shows it, the server keeps it). Leaving with an unsaved count asks first: 放弃
 * drops it, 保存 saves it; 清零 asks before it clears.
 */
public class ManualCounterTest extends PracticeTest {

    @Test
    public void tappedBeadsAddToTodaysCount() throws Exception {
        practiceTab();
        run("tap 南无阿弥陀佛", "wait", "tap 计数", "tap 手动计数器", "wait");
        assertShows("== UserSyncActivity ==");
        run("tap zhuzhu", "tap zhuzhu", "tap zhuzhu");
        assertShows("#tv_count \"3\"");
        run("tap 保存", "wait");
        assertShows("== WorkActivity ==");
        assertShows("#counttoday \"3\"");
        assertEquals(3, serverToday("南无阿弥陀佛"));

        // Unsaved count: back asks; 放弃 leaves without saving.
        run("tap 计数", "tap 手动计数器", "wait", "tap zhuzhu", "tap zhuzhu", "back");
        assertShows("计数器未保存，是否保存？");
        run("tap 放弃", "wait");
        assertShows("#counttoday \"3\"");
        assertEquals(3, serverToday("南无阿弥陀佛"));

        // 清零 asks, then clears; back with nothing counted just leaves.
        run("tap 计数", "tap 手动计数器", "wait", "tap zhuzhu", "tap 清零");
        assertShows("确认计数器清零么？");
        run("tap 确认");
        assertShows("#tv_count \"0\"");
        run("back", "wait");
        assertShows("== WorkActivity ==");

        // Unsaved count: back asks; 保存 saves.
        run("tap 计数", "tap 手动计数器", "wait", "tap zhuzhu", "tap zhuzhu", "back", "tap 保存", "wait");
        assertShows("#counttoday \"5\"");
        assertEquals(5, serverToday("南无阿弥陀佛"));
    }
}
