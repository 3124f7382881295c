package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;

/**
 * J84: the player's ⋯ asks the server for the single's share link (ChantingShare) and offers
 * 微信好友 / 朋友圈 / 收藏; 朋友圈 opens the link for Moments, which hands the single's page to WeChat
 * (installed on the phone); the player is back.
 */
public class ShareChantingTest extends ShareJobTest {

    @Test
    public void thePlayersMenuSharesToMoments() throws Exception {
        home();
        playASingle();
        run("tap title_right_img", "wait");
        assertShows("微信好友");
        assertShows("朋友圈");
        assertShows("收藏");
        assertEquals(1, shares("chanting:"));
        run("tap 朋友圈", "wait");
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(page(req), page(req).contains("share/index?type=chanting"));
        assertShows("== PlayingActivity ==");
    }
}
