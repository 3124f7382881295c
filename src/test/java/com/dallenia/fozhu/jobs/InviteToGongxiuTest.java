package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;

/**
 * J85: a group practice's 邀请 asks the server for the invitation link (ShareGongxiuInvite) and
 * opens it: the share screen's chooser; 朋友圈 hands the practice's page to WeChat for Moments and
 * the practice is back.
 */
public class InviteToGongxiuTest extends ShareJobTest {

    @Test
    public void anInvitationGoesToMoments() throws Exception {
        home();
        run("tap img_pr", "wait", "tap 七日心经共修", "wait");
        assertShows("== GxDetailPageActivity ==");
        run("tap 邀请", "wait");
        assertShows("分享到");
        assertEquals(1, shares("gongxiu:1"));
        run("tap 朋友圈", "wait");
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(page(req), page(req).contains("share/index?type=gongxiu&id=1"));
        assertShows("== GxDetailPageActivity ==");
    }
}
