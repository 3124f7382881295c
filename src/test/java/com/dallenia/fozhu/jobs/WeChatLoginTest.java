package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * J05: 微信登录 on a phone without WeChat: the user is told to install it or use the phone number,
 * and stays on the login page (the wait ends: WeChat answers nothing, so no consent follows).
 */
public class WeChatLoginTest extends MemberAppTest {

    @Test
    public void withoutWeChatTheUserIsToldToUseThePhone() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("tap 点击登录", "wait");
        String seen = during("tap 微信登录", "wait");
        assertSaw(seen, "toast: 请安装微信或使用手机号登录");
        assertShows("== LoginPhoneActivity ==");
        assertFalse(screen(), screen().contains("-- dialog --"));
        assertShows("手机号登录");
    }
}
