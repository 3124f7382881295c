package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * CountActivity's rules: 确定 waits for a count (at most 4 digits); a count of 0 reports nothing;
 * the counter counts taps, clears on confirmation, and on leaving with a count asks to save it,
 * which reports it.
 */
public class GongxiuCountRulesTest extends GongxiuAppTest {

    @Test
    public void countRules() throws Exception {
        signUp();
        openPractice();
        run("tap 参与共修", "wait", "tap 报数", "tap 般若波罗蜜多心经", "wait");
        assertShows("== CountActivity ==");
        assertShows("\"确定\" (disabled)");
        run("type count 123456");
        assertShows("#count \"1234\"");
        assertShows("所作皆报4/4");
        run("type count ");
        assertShows("\"确定\" (disabled)");
        run("type count 5", "type count 0", "tap 确定", "wait");
        assertShows("== GxDetailPageActivity ==");
        assertShows("#count \"0\"");
        // One tap on 计数器 flips the input panel to the counter.
        run("tap 报数", "tap 般若波罗蜜多心经", "wait", "tap 计数器");
        assertShows("\"输入计数\"");
        run("tap zhuzhu", "tap zhuzhu", "tap tv_cancle");
        assertShows("确认计数器清零么？");
        run("tap 确认");
        assertShows("#tv_count \"0\"");
        run("tap zhuzhu", "tap zhuzhu", "tap zhuzhu");
        assertShows("#tv_count \"3\"");
        String shown = during("back");
        assertSaw(shown, "计数器未保存，是否保存？");
        run("tap 保存", "wait");
        assertShows("== GxHxActivity ==");
        assertShows("3次");
    }
}
