package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J03: a guest who added a work registers with a phone number: Me → 点击登录 → 注册, the SMS code
 * (the button counts down), a password, then 保存 keeps the guest's data and the home tabs show
 * as a member. A malformed number first gets the red hint under the field.
 */
public class RegisterTest extends PracticeTest {

    @Test
    public void aPhoneNumberAndItsCodeRegisterAnAccount() throws Exception {
        practiceTab();
        run("tap iv_addwork", "wait", "tap 般若波罗蜜多心经", "wait", "tap 计数", "tap 立即加入", "wait",
                "back", "wait", "back", "wait", "tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("tap 点击登录", "wait", "tap 注册", "wait", "type loginP_phone_et 2380000000", "tap 获取验证码", "wait");
        assertShows("#loginP_phone_hint \"请输入正确的手机号\"");

        String sent = during("type loginP_phone_et " + PHONE, "tap 获取验证码", "wait");
        assertSaw(sent, "toast: 验证码已发送");
        assertShows("#loginP_sms_btn \"5");
        run("type loginP_sms_et " + smsCode(PHONE), "type loginP_password 123456", "tap loginP_login", "wait");
        assertShows("是否保存未登录时产生的数据？");
        run("tap 保存", "wait");
        assertShows("== HomeTabActivity ==");
        assertShows("#tv_user_name \"善友0002\"");
        assertEquals(PHONE, serverUser().get("phone").getAsString());
        serverWork("般若波罗蜜多心经");
    }
}
