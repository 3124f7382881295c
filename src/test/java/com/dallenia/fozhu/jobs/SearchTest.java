package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J48: from the chanting page a keyword finds albums and tracks grouped by kind, the chanting
 * kinds first, three a block; 查看更多 lists them all, and a hit opens what it names.
 */
public class SearchTest extends AppTest {

    @Test
    public void groupedResultsMoreAndOpenAHit() throws Exception {
        home();
        run("tap rl_fanyin", "wait", "tap 播放过的梵音都在这里", "tap title_right_img", "wait");
        assertShows("#ctv_keyword \"心经\"");
        run("type et_search_keyword 念", "tap 搜索", "wait");
        assertShows("#ctv_title \"专辑\"");
        assertShows("\"观世音菩萨圣号\"");
        run("swipe up rcv_works", "wait");
        assertShows("#ctv_title \"单曲\"");
        assertShows("\"阿弥陀佛（四字）\"");
        run("tap 查看更多单曲", "wait");
        assertShows("== SearchMoreActivity ==");
        assertShows("\"南无观世音菩萨\"");
        run("tap 南无观世音菩萨", "wait");
        assertShows("#title_bar_text \"南无观世音菩萨\"");
    }
}
