package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J51: a page opens in the in-app browser under its title; ⋯ → 收藏 keeps it (with that title)
 * among the user's favourites; 返回 closes the browser.
 */
public class BrowserTest extends MemberAppTest {

    @Test
    public void pageTitleCollectAndBack() throws Exception {
        signUp();
        run("tap 首页", "swipe up rl_fanyin", "swipe up rl_fanyin", "tap 清凉寺盂兰盆法会通告", "wait");
        assertShows("== BrowserActivity ==");
        assertShows("#title_bar_text \"清凉寺盂兰盆法会通告\"");
        run("tap title_right_img", "tap 收藏");
        String during = screen();
        run("wait");
        assertTrue(during, (during + screen()).contains("toast: 收藏成功"));
        assertTrue(serverState().contains("\"name\": \"清凉寺盂兰盆法会通告\""));
        run("tap 返回", "wait");
        assertShows("== HomeTabActivity ==");
    }
}
