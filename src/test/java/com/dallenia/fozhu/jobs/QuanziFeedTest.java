package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** J59: the community tab's feed and a topic's posts (QuanziActivity), sorted by quality or time. */
public class QuanziFeedTest extends MemberAppTest {

    @Test
    public void theFeedAndATopic() throws Exception {
        home();
        run("tap 自在说", "wait");
        assertShows("每日一遍心经的体会");
        assertShows("念佛时妄念纷飞怎么办？");
        run("tap 修行问答", "wait");
        assertShows("== QuanziActivity ==");
        assertShows("刚开始念佛，总是控制不住地想别的事情");
        assertFalse(screen(), screen().contains("每日一遍心经的体会"));
        run("tap sorting", "tap 最新", "wait");
        assertShows("#sorting \"最新\"");
        assertShows("刚开始念佛，总是控制不住地想别的事情");
    }
}
