package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J34: ⋯ → 编辑原文 opens the work's text in the editor; an empty text is refused ("内容不能为空");
 * back with an edit asks, and 保存 keeps the user's own copy of the text, which the work's page
 * then shows instead of the original, also when the work is opened again.
 */
public class EditOriginalTextTest extends PracticeTest {

    private static final String TEXT = "<p>南无阿弥陀佛，一心不乱。</p>";

    @Test
    public void theUsersOwnTextIsShown() throws Exception {
        practiceTab();
        run("tap 南无阿弥陀佛", "wait", "tap title_right_img", "tap 编辑原文", "wait");
        assertShows("== EditOfficalWorkActivity ==");
        assertShows("| 南无阿弥陀佛");
        run("type summernote");
        String shown = during("tap 保存");
        assertSaw(shown, "内容不能为空");
        assertShows("== EditOfficalWorkActivity ==");

        run("type summernote 南无阿弥陀佛，一心不乱。", "back");
        assertShows("自定义功课未保存，是否保存？");
        run("tap 保存", "wait");
        assertShows("== WorkActivity ==");
        String page = webPage("browser_web");
        assertTrue(page, page.contains("<h4 class='center'>经书内容</h4>" + TEXT));
        assertShows("| 南无阿弥陀佛，一心不乱。");
        assertEquals(TEXT, serverWork("南无阿弥陀佛").get("customContent").getAsString());
        run("back", "wait", "tap 南无阿弥陀佛", "wait");
        assertShows("| 南无阿弥陀佛，一心不乱。");
    }
}
