package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J63: a reply's 查看对话 opens the conversation: the comment and the reply to it. */
public class QuanziConversationTest extends MemberAppTest {

    @Test
    public void aReplyConversation() throws Exception {
        signUp();
        run("tap 自在说", "wait", "tap 每日一遍心经的体会", "wait");
        run("tap 回复", "type et_pinglun 感恩师兄", "tap 发送", "wait", "tap 查看对话", "wait");
        assertShows("== QuanziPinglunActivity ==");
        assertShows("对话列表");
        assertShows("随喜赞叹！");
        assertShows("感恩师兄");
    }
}
