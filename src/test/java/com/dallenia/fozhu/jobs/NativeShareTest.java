package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;

/**
 * J87: the share screen (ShareProxyActivity, opened by the web bridge for a chanzai://share link):
 * its chooser's QQ and 微博 are still to come; 微信好友 shares through WeixinShare to WeChat (its
 * SDK stand-in), whose answer comes back through WXEntryActivity and closes the share screen.
 */
public class NativeShareTest extends ShareJobTest {

    @Test
    public void theChooserSharesToWeChatAndComesBack() throws Exception {
        home();
        shareTheWork();
        assertSaw(during("tap QQ"), "toast: 敬请期待");
        assertSaw(during("tap 微博"), "toast: 敬请期待");
        assertShows("分享到");
        run("tap 微信好友", "wait");
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(page(req), page(req).matches(".*share/index\\?type=(user)?work&.*"));
        assertShows("== WorkActivity ==");
    }
}
