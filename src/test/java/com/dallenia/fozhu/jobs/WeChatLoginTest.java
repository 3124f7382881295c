package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

/**
 * J05: 微信登录 asks WeChat (installed on the phone) for the user's consent; its user backs out
 * there, so the user stays on the login page, signed in to nothing (the wait ends: no consent
 * follows).
 */
public class WeChatLoginTest extends MemberAppTest {

    @Test
    public void aCancelledWeChatConsentLeavesTheUserOnTheLoginPage() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("tap 点击登录", "wait", "tap 微信登录", "wait");
        assertTrue(String.valueOf(WXAPIFactory.lastReq), WXAPIFactory.lastReq instanceof SendAuth.Req);
        assertShows("== LoginPhoneActivity ==");
        assertFalse(screen(), screen().contains("-- dialog --"));
        assertShows("手机号登录");
    }
}
