package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J60: a post of the feed opens with its author, its body and its comments. */
public class QuanziReadTest extends MemberAppTest {

    @Test
    public void aPostAndItsComments() throws Exception {
        home();
        run("tap 自在说", "wait", "tap 每日一遍心经的体会", "wait");
        assertShows("== QuanziDetailActivity ==");
        assertShows("莲心");
        assertShows("| 坚持每天早上念一遍心经，三个月下来，心里安定了许多。");
        assertShows("评论（1）");
        assertShows("善缘");
        assertShows("随喜赞叹！");
    }
}
