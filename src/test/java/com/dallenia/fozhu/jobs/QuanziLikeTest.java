package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J61: a member likes a post and one of its comments: both counts rise. */
public class QuanziLikeTest extends MemberAppTest {

    @Test
    public void aPostAndACommentAreLiked() throws Exception {
        signUp();
        run("tap 自在说", "wait", "tap 每日一遍心经的体会", "wait");
        assertShows("#zancount \"12\"");
        assertShows("#zan \"2\"");
        run("tap zanpanel", "wait");
        assertShows("#zancount \"13\"");
        run("tap zan", "wait");
        assertShows("#zan \"3\"");
    }
}
