package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J58: after a count the server's message links the lesson's ranking (PaihangbangActivity, today
 * first): the member ranks first, with the count today and the total on 总计.
 */
public class GongxiuRankingTest extends GongxiuAppTest {

    @Test
    public void theRankingOfALesson() throws Exception {
        signUp();
        openPractice();
        joinAndReport("南无阿弥陀佛", 1080);
        run("tap 返回", "wait", "back", "back", "tap 我的", "tap 消息中心", "wait");
        assertShows("「南无阿弥陀佛」今日排行第1名");
        run("tap 查看排行榜", "wait");
        assertShows("== PaihangbangActivity ==");
        assertShows("我的排名");
        assertShows("#allcount \"1080\"");
        assertShows("#count \"1080\"");
        run("tap 总计", "wait");
        assertShows("#count \"1080\"");
    }
}
