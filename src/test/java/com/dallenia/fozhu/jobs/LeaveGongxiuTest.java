package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J53: a group practice's page is left while its pages load (the server answers only after
 * back, as a slow one does): the answers find no page, and the app goes on.
 */
public class LeaveGongxiuTest extends GongxiuAppTest {

    @Test
    public void answersAfterLeavingThePageAreDropped() throws Exception {
        home();
        openPractice();
        synchronized (store) {
            // the other lesson: the record and ranking pages reload
            run("tap 南无阿弥陀佛", "back");
        }
        run("wait");
        assertShows("== GongxiuActivity ==");
    }
}
