package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J65: a member writes a post (title and body typed into the editors), publishes it under a
 * topic: the post opens, and the refreshed feed shows it.
 */
public class QuanziPostTest extends MemberAppTest {

    @Test
    public void aPostIsPublished() throws Exception {
        signUp();
        run("tap 自在说", "wait", "tap 发布", "wait");
        assertShows("== PostActivity ==");
        run("type titles 初学念佛的体会", "type editor 每天念佛一千声，心渐渐安定。");
        assertShows("7/30");
        run("tap 发布", "wait");
        String shown = during("tap 学佛心得", "wait");
        assertSaw(shown, "toast: 发布成功");
        assertShows("== QuanziDetailActivity ==");
        assertShows("初学念佛的体会");
        run("back", "swipe down mRecyclerview", "wait");
        assertShows("每天念佛一千声，心渐渐安定。");
    }
}
