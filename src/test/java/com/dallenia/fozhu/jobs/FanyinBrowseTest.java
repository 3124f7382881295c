package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * J41: Home 梵音 opens the chanting categories as tabs; the drop-down grid pages to a category's
 * albums; once every category was seen, the new-content dot on the Home entry is gone.
 */
public class FanyinBrowseTest extends AppTest {

    @Test
    public void tabsAndGridShowAlbumsAndSeenCategoriesClearTheDot() throws Exception {
        home();
        assertShows("#mMCenterIconFuben2");
        run("tap rl_fanyin", "wait", "tap 播放过的梵音都在这里");
        assertShows("\"推荐\"");
        assertShows("\"晨钟暮鼓\"");
        run("tap 经咒", "wait");
        assertShows("\"往生咒\"");
        // the drop-down grid (3 columns: 推荐 经咒 佛号 / 佛乐): its 佛号 cell; the tab of that name lies above it
        run("tap zhanka");
        assertShows("#fenleiPanel");
        run("tap 300,150", "wait");
        assertShows("\"观世音菩萨圣号\"");
        assertFalse(screen(), screen().contains("#fenleiPanel"));
        run("tap 佛乐", "wait", "back", "wait");
        assertShows("== HomeTabActivity ==");
        assertFalse(screen(), screen().contains("#mMCenterIconFuben2"));
    }
}
