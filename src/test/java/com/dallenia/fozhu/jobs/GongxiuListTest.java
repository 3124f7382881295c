package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J52: the group practices, running first, each with its state; 我参与的 lists the user's
 * (none for a new user), also through the link of the readme page (共修说明).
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
        // 共修说明 opens the readme page, whose link to the user's practices (chanzai://usergx) opens them
        run("back", "wait", "tap 共修说明", "wait");
        assertShows("== BrowserActivity ==");
        run("link 我参与的共修", "wait");
        assertShows("== IGongxiuActivity ==");
    }
}
