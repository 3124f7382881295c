package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J74: a wish on the home tab (热门推荐, the server's RECOMMEND_WISH2 items, linked
 * chanzai://WishDetailActivity?id=) opens its page: the wish's packages of works and services.
 */
public class WishPackageTest extends MemberAppTest {

    @Test
    public void aWishOnTheHomeTabOpensItsPackages() throws Exception {
        home();
        assertShows("健康平安");
        run("tap 消灾祈福", "wait");
        assertShows("== WishDetailActivity ==");
        assertShows("#title_bar_text \"消灾祈福\"");
        assertShows("诵《心经》消除烦恼障碍。");
        assertShows("\"佛事\"");
    }
}
