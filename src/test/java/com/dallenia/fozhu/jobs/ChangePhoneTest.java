package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J09: a member changes the bound phone number (edit profile → 手机号) with the code sent to the new
 * number; a number that is not 11 digits gets the red hint and no code.
 */
public class ChangePhoneTest extends MemberAppTest {

    private static final String NEW_PHONE = "13900000002";

    @Test
    public void theNewNumberReplacesTheOld() throws Exception {
        signUp();
        run("tap 我的", "wait", "tap tv_user_name", "wait", "tap 手机号", "wait");
        assertShows("== ChangePhoneActivity ==");
        run("type loginP_phone_et 1390000", "tap 获取验证码", "wait");
        assertShows("#loginP_phone_hint \"请输入正确的手机号\"");

        String sent = during("type loginP_phone_et " + NEW_PHONE, "tap 获取验证码", "wait");
        assertSaw(sent, "toast: 验证码已发送");
        run("type loginP_sms_et " + smsCode(NEW_PHONE), "tap loginP_login", "wait");
        assertShows("== UserInfoEditActivity ==");
        assertShows("#profile_user_phont_number \"" + NEW_PHONE + "\"");
        assertTrue(serverState().contains("\"phone\": \"" + NEW_PHONE + "\""));
    }
}
