package com.dallenia.fozhu.jobs;

/**
 * Group-practice job tests: the practice list is reached from the home page's group-practice
 * banner (the server's link chanzai://GongxiuActivity).
 */
public abstract class GongxiuAppTest extends MemberAppTest {

    /** Home → the banner: the list of group practices. */
    protected void openList() throws Exception {
        run("tap 首页", "tap img_pr", "wait");
        assertShows("== GongxiuActivity ==");
    }

    /** The list → 七日心经共修 (running, lessons 般若波罗蜜多心经 and 南无阿弥陀佛). */
    protected void openPractice() throws Exception {
        openList();
        run("tap 七日心经共修", "wait");
        assertShows("== GxDetailPageActivity ==");
    }

    /** A member joins the open practice and reports a count in a lesson: the dedication page. */
    protected void joinAndReport(String lesson, int count) throws Exception {
        run("tap 参与共修", "wait", "tap 报数", "tap " + lesson, "wait", "type count " + count, "tap 确定", "wait");
        assertShows("== GxHxActivity ==");
    }
}
