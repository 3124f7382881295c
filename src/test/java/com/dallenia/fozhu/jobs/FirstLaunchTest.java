package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J01: the first launch gives a guest account and the intro guide, then the five home tabs. */
public class FirstLaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsTheGuideThenTheHomeTabs() throws Exception {
        assertShows("== UserGuideActivity ==");
        home();
        assertShows("首页");
        run("tap 我的", "wait");
        assertShows("游客");
    }
}
