package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

/**
 * J84: the player's ⋯ asks the server for the single's share link (ChantingShare) and offers
 * 微信好友 / 朋友圈 / 收藏; 朋友圈 opens the link for Moments, which needs WeChat: without it the
 * share screen says so and the player is back.
 */
public class ShareChantingTest extends ShareJobTest {

    @Test
    public void thePlayersMenuSharesToMomentsOnlyWithWeChat() throws Exception {
        home();
        playASingle();
        run("tap title_right_img", "wait");
        assertShows("微信好友");
        assertShows("朋友圈");
        assertShows("收藏");
        assertEquals(1, shares("chanting:"));
        assertSaw(during("tap 朋友圈", "wait"), "toast: 您的手机未安装微信，请安装微信");
        assertShows("== PlayingActivity ==");
        assertNull(WXAPIFactory.lastReq);
    }
}
