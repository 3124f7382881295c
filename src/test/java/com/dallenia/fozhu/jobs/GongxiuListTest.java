package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J52: the group practices, running first, each with its state; 我参与的 lists the user's
 * (none for a new user).
 */
public class GongxiuListTest extends GongxiuAppTest {

    @Test
    public void thePracticesAreListed() throws Exception {
        home();
        openList();
        assertShows("七日心经共修");
        assertShows("进行中");
        assertShows("观音圣号共修");
        assertShows("已结束");
        run("tap 我参与的", "wait");
        assertShows("== IGongxiuActivity ==");
        assertShows("我参加的共修");
        assertShows("暂无数据");
    }
}
