package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * J49: Home's 往期精选 (chanzai://article) lists the articles under a tab per article type, and a
 * row opens the article's page; 寺院资讯 (typeId=7) opens on that type's tab.
 */
public class ArticleTilesTest extends AppTest {

    @Test
    public void articlesAreListedByTypeAndARowOpensItsPage() throws Exception {
        home();
        run("swipe up rl_fanyin", "swipe up rl_fanyin", "tap 往期精选", "wait");
        assertShows("== ArticleActivity ==");
        assertShows("#title_bar_text \"往期精选\"");
        assertShows("什么是回向");
        run("tap 寺院资讯", "wait");
        assertShows("清凉寺盂兰盆法会通告");
        assertFalse(screen(), screen().contains("什么是回向"));
        run("tap 清凉寺盂兰盆法会通告", "wait");
        assertShows("== BrowserActivity ==");
        assertShows("#title_bar_text \"清凉寺盂兰盆法会通告\"");
        run("back", "back", "wait", "swipe up crv_works", "tap 寺院资讯", "wait");
        assertShows("== ArticleActivity ==");
        assertShows("清凉寺盂兰盆法会通告");
        assertFalse(screen(), screen().contains("什么是回向"));
    }
}
