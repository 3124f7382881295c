package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J90: the Me tab: a guest sees the number account and is sent to login by the rows that need an
 * account; registered, the tab shows the practice totals and the rows open their pages (shop,
 * orders, offerings, 寺院入驻) and the medal wall.
 */
public class MeTabTest extends MemberAppTest {

    @Test
    public void theMeTabShowsTheAccountAndOpensItsRows() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        assertShows("游客");
        assertShows("\"80000001\"");
        assertShows("我的佛珠");
        run("tap 我的供奉", "wait");
        register();
        run("wait");
        assertShows("== HomeTabActivity ==");
        assertShows("累计天数");
        assertShows("#targetAll \"110000\"");
        run("tap 我的供奉", "wait");
        assertShows("\"供奉\"");
        run("back", "tap 法物流通", "wait");
        assertShows("\"我的商店\"");
        run("back", "tap 我的订单", "wait");
        assertShows("\"我的善缘\"");
        run("back", "swipe up", "tap 寺院入驻", "wait");
        assertShows("| 寺院入驻后，可在善友开展线上佛事");
        run("back", "tap 我的勋章墙");
        assertShows("勋章墙");
        assertShows("已修行0天，累计0");
    }
}
