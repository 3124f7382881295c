package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J49: the tree has no article list screen: Home's 往期精选 (chanzai://article) is a link no screen
 * takes, so the app says so; an article tile opens its page in the in-app browser.
 */
public class ArticleTilesTest extends AppTest {

    @Test
    public void moreArticlesHasNoScreenAndATileOpensItsPage() throws Exception {
        home();
        run("swipe up rl_fanyin", "swipe up rl_fanyin");
        run("tap 往期精选");
        String during = screen();
        run("wait");
        assertTrue(during, (during + screen()).contains("toast: 您的版本不支持该协议，请升级新版"));
        assertShows("== HomeTabActivity ==");
        run("tap 清凉寺盂兰盆法会通告", "wait");
        assertShows("== BrowserActivity ==");
        assertShows("#title_bar_text \"清凉寺盂兰盆法会通告\"");
    }
}
