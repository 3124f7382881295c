package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J62: a member comments on a post: 发送 shows with the soft keyboard (only with text), the
 * comment is listed; 回复 on a comment sends a reply to it.
 */
public class QuanziCommentTest extends MemberAppTest {

    @Test
    public void aCommentAndAReply() throws Exception {
        signUp();
        run("tap 自在说", "wait", "tap 每日一遍心经的体会", "wait", "tap et_pinglun");
        assertShows("\"发送\" (disabled)");
        run("type et_pinglun 师兄说得好");
        String shown = during("tap 发送", "wait");
        assertSaw(shown, "toast: 评论成功");
        assertShows("师兄说得好");
        assertShows("评论（2)");
        run("tap 回复");
        assertShows("回复：");
        run("type et_pinglun 感恩", "tap 发送", "wait");
        assertShows("感恩");
        assertShows("查看对话");
    }
}
