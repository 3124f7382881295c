package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J69: the temple tab's 法会 更多 (chanzai://fahui) lists the server's Dharma assemblies with their
 * temple and number of participants; tapping one opens its services.
 */
public class FahuiTest extends MemberAppTest {

    @Test
    public void assembliesAreListedAndOneOpensItsServices() throws Exception {
        home();
        run("tap 寺院", "wait");
        dismissGuide("点这里实景礼佛");
        run("swipe up", "tap morefh", "wait");
        assertShows("== FahuiActivity ==");
        assertShows("盂兰盆供佛斋僧法会");
        assertShows("已有12人参与");
        assertShows("新春祈福法会");
        assertShows("慈云寺");
        run("tap 盂兰盆供佛斋僧法会", "wait");
        assertShows("== FoshiTogetherActivity ==");
        assertShows("超度牌位");
    }
}
