package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J33: the ⋯ menu of the user's own work offers 编辑功课 (a catalogue work's does not): the form
 * comes filled in; 返回 with changes asks "自定义功课未保存，是否保存？", and 保存 saves them.
 */
public class EditCustomWorkTest extends PracticeTest {

    @Test
    public void aCustomWorkIsEdited() throws Exception {
        practiceTab();
        run("tap 南无阿弥陀佛", "wait", "tap title_right_img");
        assertShows("编辑原文");
        assertNotShown("编辑功课");
        run("back", "back", "wait");

        run("tap 首页", "wait", "tap iv_searchicon", "wait", "type et_search_keyword 往生咒", "tap btn_cancel_search",
                "wait", "tap 添加自定义功课", "wait", "type name 大悲咒", "type work_content 南无大悲观世音菩萨", "tap 保存",
                "wait", "back", "wait", "tap 修行", "wait", "tap 大悲咒", "wait", "tap title_right_img", "tap 编辑功课", "wait");
        assertShows("== AddWorkActivity ==");
        assertShows("#name \"大悲咒\"");
        assertShows("#work_content \"南无大悲观世音菩萨\"");
        run("type name 大悲心陀罗尼", "tap title_bar_btn_back");
        assertShows("自定义功课未保存，是否保存？");
        run("tap 保存", "wait");
        assertShows("== WorkActivity ==");
        assertShows("#title_bar_text \"大悲心陀罗尼\"");
        assertEquals("南无大悲观世音菩萨", serverWork("大悲心陀罗尼").get("content").getAsString());
    }

    private void assertNotShown(String text) {
        org.junit.Assert.assertFalse("unexpected \"" + text + "\" on the screen:\n" + screen(), screen().contains(text));
    }
}
