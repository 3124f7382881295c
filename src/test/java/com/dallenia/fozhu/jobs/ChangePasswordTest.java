package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J07: 设置 → 修改密码: the old password and the new one twice (two different ones are refused);
 * 保存 shows the server's answer and the login page, where the new password works.
 */
public class ChangePasswordTest extends MemberAppTest {

    @Test
    public void theOldPasswordAndTheNewOneTwiceChangeIt() throws Exception {
        signUp();
        run("tap 我的", "wait", "swipe up", "tap 设置", "wait", "tap 修改密码", "wait",
                "type old_password 123456", "type new_password 654321", "type new_pasworld_ag 654320");
        String mismatch = during("tap 保存", "wait");
        assertSaw(mismatch, "toast: 两次密码不同，请检查输入错误");
        String saved = during("type new_pasworld_ag 654321", "tap 保存", "wait");
        assertSaw(saved, "toast: 密码修改成功");
        assertShows("== LoginPhoneActivity ==");
        run("tap 手机号登录", "type loginP_phone_et " + PHONE, "type loginP_password 654321", "tap loginP_login", "wait");
        assertShows("== HomeTabActivity ==");
    }
}
