package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J11: a member logs out in 设置 (退出登录, confirmed) and is the phone's guest again on the home tabs;
 * 切换用户 there opens the login page.
 */
public class LogoutTest extends MemberAppTest {

    @Test
    public void loggingOutMakesTheUserTheGuestAgain() throws Exception {
        signUp();
        run("tap 我的", "wait", "swipe up", "tap to_setting", "wait", "tap 退出登录", "wait");
        assertShows("-- dialog --");
        run("tap 确认", "wait");
        assertShows("== HomeTabActivity ==");
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("swipe down");
        assertShows("#tv_user_name \"游客0001\"");
        assertShows("#tips \"80000001\"");

        run("swipe up", "tap to_setting", "wait");
        assertShows("#mChangeUser \"注册/登录\"");
        run("tap 注册/登录", "wait");
        assertShows("== LoginPhoneActivity ==");
    }
}
