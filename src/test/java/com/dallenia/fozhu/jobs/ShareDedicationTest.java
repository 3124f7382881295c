package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;

/**
 * J86: after reporting a count in a group practice the dedication (回向) is shared: 分享给微信好友
 * asks the server for the dedication's links (ShareGongxiuHx) and opens the one for a chat, which
 * hands the dedication's page to WeChat (installed on this phone); the dedication is back.
 */
public class ShareDedicationTest extends ShareJobTest {

    @Test
    public void aDedicationGoesToAWeChatChat() throws Exception {
        signUp();
        run("tap 首页", "tap img_pr", "wait", "tap 七日心经共修", "wait", "tap 参与共修", "wait");
        run("tap 报数", "wait", "tap 般若波罗蜜多心经", "wait", "type count 108", "tap 确定", "wait");
        assertShows("== GxHxActivity ==");
        assertShows("108次");
        run("tap 分享给微信好友", "wait");
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(page(req), page(req).contains("share/index?type=hx&id=1"));
        assertTrue(page(req), page(req).contains("count=108"));
        assertShows("== GxHxActivity ==");
    }
}
