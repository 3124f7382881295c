package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J66: a post saved as a draft is in 我的自在说 → 草稿箱 and opens again in the editor. */
public class QuanziDraftTest extends MemberAppTest {

    @Test
    public void aDraftIsKept() throws Exception {
        signUp();
        run("tap 自在说", "wait", "tap 发布", "wait", "type titles 草稿一篇", "type editor 还没写完");
        String shown = during("tap 存草稿", "wait");
        assertSaw(shown, "toast: 已保存到草稿箱");
        run("back", "tap 我的", "wait", "tap 我的自在说", "wait");
        assertShows("我的创作");
        run("tap 草稿箱", "wait");
        assertShows("== QuanziITrashActivity ==");
        assertShows("还没写完");
        run("tap 草稿一篇", "wait");
        assertShows("== PostActivity ==");
        assertShows("#txtlength \"4/30\"");
    }
}
