package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J39: the heart on a catalogue work's page (not on the user's list) favourites it: a guest is
 * sent to log in first; a member's tap collects it ("收藏成功"), the next tap takes it back
 * ("已取消收藏"); the server keeps the favourite by the work's link.
 */
public class FavouriteWorkTest extends PracticeTest {

    @Test
    public void aWorkIsFavourited() throws Exception {
        practiceTab();
        run("tap iv_addwork", "wait", "tap 般若波罗蜜多心经", "wait", "tap title_right_img_2", "wait");
        register();
        // Registered from the login page, which stays open until the user closes it.
        run("tap close", "wait");
        assertShows("== WorkActivity ==");
        String shown = during("tap title_right_img_2", "wait");
        assertSaw(shown, "收藏成功");
        assertEquals("chanzai://work?id=1&c=0",
                serverUser().getAsJsonArray("favs").get(0).getAsJsonObject().get("link").getAsString());
        assertEquals("般若波罗蜜多心经",
                serverUser().getAsJsonArray("favs").get(0).getAsJsonObject().get("name").getAsString());

        shown = during("tap title_right_img_2", "wait");
        assertSaw(shown, "已取消收藏");
        assertEquals(0, serverUser().getAsJsonArray("favs").size());
    }
}
