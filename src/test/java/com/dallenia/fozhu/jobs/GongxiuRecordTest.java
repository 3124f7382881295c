package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;

/**
 * J57: after a count the server's message links the member's records in the lesson
 * (GxRecordActivity): totals and the record.
 */
public class GongxiuRecordTest extends GongxiuAppTest {

    @Test
    public void theRecordsOfALesson() throws Exception {
        signUp();
        openPractice();
        joinAndReport("般若波罗蜜多心经", 108);
        run("tap 返回", "wait", "back", "back", "tap 我的", "tap 消息中心", "wait", "tap 查看我的共修记录", "wait");
        assertShows("== GxRecordActivity ==");
        assertShows("#tvallcount \"108\"");
        // the bar lies over the banner's top: its white back arrow on the banner, the totals below it
        Rect bar = onScreen("rl_searchpanel");
        assertTrue(onScreen("累计次数").top >= bar.bottom);
        int behind = shot().getRGB(2, bar.centerY());
        assertTrue(Integer.toHexString(behind), (behind >> 16 & 0xFF) + (behind >> 8 & 0xFF) + (behind & 0xFF) < 600);
        assertShows("#tvalldays \"1\"");
        assertShows("108 次");
    }
}
