package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J46: a sutra's 听诵 opens the album chanting it, whose tracks then play. */
public class WorkChantingTest extends AppTest {

    @Test
    public void listenOpensTheWorksAlbum() throws Exception {
        home();
        run("tap rl_fojing", "wait", "tap 般若波罗蜜多心经", "wait", "tap 听诵", "wait");
        assertShows("== ZhuanDetailActivity ==");
        assertShows("\"心经（唱诵）\"");
        assertShows("\"心经（念诵）\"");
        run("tap 心经（唱诵）", "wait");
        assertShows("#title_bar_text \"心经（唱诵）\"");
    }
}
