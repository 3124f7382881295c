package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J53: a group practice's page: its lessons (each with its target), the participants (one opens
 * the member's status), and below the tabs 动态/详情/共修记录/排行榜, which load their data.
 */
public class GongxiuDetailTest extends GongxiuAppTest {

    @Test
    public void thePageShowsLessonsParticipantsAndTabs() throws Exception {
        signUp();
        openPractice();
        assertShows("明觉法师");
        assertShows("总目标（次）");
        assertShows("100,000");
        run("tap 南无阿弥陀佛");
        assertShows("每日目标（次）");
        assertShows("10,800");
        run("tap 参与共修", "wait", "back", "tap 七日心经共修", "wait");
        assertShows("1个师兄正在共修");
        run("tap civ_u");
        assertShows("-- dialog --");
        run("back", "swipe up drag_content", "wait");
        assertShows("加入了共修，随喜赞叹！");
        run("tap 排行榜", "wait");
        assertShows("我的排名");
        assertShows("善友0002");
    }
}
