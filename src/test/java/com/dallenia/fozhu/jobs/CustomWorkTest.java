package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.google.gson.JsonObject;

/**
 * J32: a search that finds no work offers 添加自定义功课; the form needs a name
 * ("功课名称不能为空！"), then 保存 adds the user's own work, which becomes the current work and
 * comes first on the practice list, and its page opens with the text as typed.
 */
public class CustomWorkTest extends PracticeTest {

    @Test
    public void aCustomWorkIsCreated() throws Exception {
        practiceTab();
        run("tap 首页", "wait", "tap iv_searchicon", "wait", "type et_search_keyword 地藏经", "tap btn_cancel_search", "wait");
        assertShows("没有找到想要的功课？");
        run("tap 添加自定义功课", "wait");
        assertShows("== AddWorkActivity ==");
        assertShows("\"保存\" (disabled)");
        run("type work_content 南无大悲观世音菩萨 $2");
        String shown = during("tap 保存");
        assertSaw(shown, "功课名称不能为空！");
        assertShows("== AddWorkActivity ==");

        run("type name 大悲咒", "type work_detail 观世音菩萨大悲心陀罗尼", "tap 保存", "wait");
        assertShows("== SearchActivity ==");
        JsonObject work = serverWork("大悲咒");
        assertEquals(0, work.get("baseId").getAsInt());
        assertEquals("南无大悲观世音菩萨 $2", work.get("content").getAsString());
        assertEquals(108, work.get("everydayTarget").getAsInt());
        assertEquals(work.get("id").getAsInt(), serverUser().get("currentWork").getAsInt());

        run("back", "wait", "tap 修行", "wait");
        assertEquals("大悲咒", shownWorks().get(0));
        // The work's page shows its text as typed, "$2" and all.
        run("tap 大悲咒", "wait");
        assertShows("#title_bar_text \"大悲咒\"");
        assertShows("| 南无大悲观世音菩萨 $2");
    }
}
