package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J04: a member who logged out logs in again with phone and password (Me → 点击登录 → 手机号登录).
 * The login button waits for an 11-digit number and a 6-character password; a wrong password
 * gets the server's answer as a toast.
 */
public class LoginTest extends MemberAppTest {

    @Test
    public void phoneAndPasswordLogIn() throws Exception {
        signUp();
        run("tap 我的", "wait", "swipe up", "tap 设置", "wait", "tap mLogout", "tap 确认", "wait", "tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("swipe down", "tap 点击登录", "wait", "tap 手机号登录", "type loginP_phone_et " + PHONE,
                "type loginP_password 12345");
        assertShows("\"登录\" (disabled)");
        String wrong = during("type loginP_password 1234567", "tap loginP_login", "wait");
        assertSaw(wrong, "toast: 密码错误");
        run("type loginP_password 123456", "tap loginP_login", "wait");
        assertShows("== HomeTabActivity ==");
        assertShows("#tv_user_name \"善友0002\"");
    }
}
