package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J54: a member joins a group practice: the page turns to 留言/报数 and 我参与的 lists it. */
public class GongxiuJoinTest extends GongxiuAppTest {

    @Test
    public void aMemberJoins() throws Exception {
        signUp();
        openPractice();
        String shown = during("tap 参与共修", "wait");
        assertSaw(shown, "toast: 参与成功");
        assertShows("留言");
        assertShows("报数");
        assertShows("1个师兄正在共修");
        run("back", "tap 我参与的", "wait");
        assertShows("== IGongxiuActivity ==");
        assertShows("七日心经共修");
    }
}
