package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * J75: the message center lists the messages the server holds for the member (here the one its
 * new order left); the Me tab's bell dot shows while one is unread and goes once the list was seen.
 */
public class MessageCenterTest extends MemberAppTest {

    @Test
    public void theServersMessagesAreListedAndTheBellIsCleared() throws Exception {
        signUp();
        orderALamp();
        run("tap 我的", "wait");
        assertShows("#mMCenterIconFuben");
        run("tap 消息中心", "wait");
        assertShows("== MessageCenterActivity ==");
        assertShows("你的善缘「供灯·酥油灯一盏」已生成，待支付 ¥10.00");
        run("back", "wait");
        assertShows("== HomeTabActivity ==");
        assertFalse(screen(), screen().contains("#mMCenterIconFuben"));
    }
}
