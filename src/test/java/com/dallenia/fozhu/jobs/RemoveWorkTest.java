package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * J35: a work leaves the practice list from its page (⋯ → 删除功课) or from the list (swipe → the
 * bin), each after the warning that its records go too; the server forgets it.
 */
public class RemoveWorkTest extends PracticeTest {

    @Test
    public void worksAreRemoved() throws Exception {
        practiceTab();
        addWork("经典", "般若波罗蜜多心经");
        addWork("咒语", "往生咒");
        assertEquals(Arrays.asList("往生咒", "般若波罗蜜多心经", "南无阿弥陀佛"), shownWorks());

        run("tap 般若波罗蜜多心经", "wait", "tap title_right_img", "tap 删除功课");
        assertShows("删除功课，会导致该功课相关所有的数据记录都被清除掉且不可恢复，确认删除么？");
        String shown = during("tap 确认", "wait");
        assertSaw(shown, "删除成功");
        assertShows("添加为功课");
        run("back", "wait");
        assertEquals(Arrays.asList("往生咒", "南无阿弥陀佛"), shownWorks());

        List<String> menu = swipeMenu("往生咒");
        run("tap " + menu.get(1));
        assertShows("删除功课，会导致该功课相关所有的数据记录都被清除掉且不可恢复，确认删除么？");
        run("tap 确认", "wait");
        assertEquals(Collections.singletonList("南无阿弥陀佛"), shownWorks());
        assertEquals(1, serverWorks().size());
        assertEquals("南无阿弥陀佛", serverWorks().get(0).getAsJsonObject().get("name").getAsString());
    }
}
