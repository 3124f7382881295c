package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J74: a wish package on the home tab (热门推荐, the server's RECOMMEND_WISH2 items) opens the
 * temple services of the wish (chanzai://templeevent?...&packageid=), titled with the wish.
 * WishDetailActivity is reached by no link of the app or the server: the wish opens here.
 */
public class WishPackageTest extends MemberAppTest {

    @Test
    public void aWishOnTheHomeTabOpensItsServices() throws Exception {
        home();
        assertShows("健康平安");
        run("tap 消灾祈福", "wait");
        assertShows("== FoshiTogetherActivity ==");
        assertShows("\"消灾祈福\"");
        assertShows("供灯");
        assertShows("酥油灯一盏");
    }
}
