package com.dallenia.fozhu.jobs;

import org.junit.Test;

/**
 * J06: 忘记密码 on the login page: the phone and its SMS code, then the new password twice (two
 * different ones are refused); the app goes back to the login page, where the new password works.
 */
public class ForgetPasswordTest extends MemberAppTest {

    @Test
    public void aCodeSetsANewPassword() throws Exception {
        signUp();
        run("tap 我的", "wait", "swipe up", "tap 设置", "wait", "tap 切换用户", "wait", "tap 手机号登录", "tap 忘记密码", "wait");
        assertShows("验证手机号");
        run("type loginP_phone_et " + PHONE, "tap 获取验证码", "wait");
        run("type loginP_sms_et " + smsCode(PHONE), "tap 下一步", "wait");
        assertShows("重置密码");
        run("type loginP_phone_et 654321", "type loginP_phone_et_ag 654320");
        String mismatch = during("tap 完成", "wait");
        assertSaw(mismatch, "toast: 两次密码不一致！");
        run("type loginP_phone_et_ag 654321", "tap 完成", "wait");
        assertShows("== LoginPhoneActivity ==");
        run("tap 手机号登录", "type loginP_phone_et " + PHONE, "type loginP_password 654321", "tap loginP_login", "wait");
        assertShows("== HomeTabActivity ==");
    }
}
