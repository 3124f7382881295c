package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.SMS;
import com.dallenia.basic.UserRequest;
import com.google.protobuf.MessageLite;
import com.quanetor.common.utils.GConstants;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * J12: the user is signed out when the session ends (a password reset on another phone: AEC_UNLOGIN → the
 * login page) or the account logs in on another phone (AEC_OFFLINE_ERR → the dialog 下线通知 → 重新登录).
 */
public class SessionExpiryTest extends MemberAppTest {

    @Test
    public void anEndedOrTakenOverSessionSignsTheUserOut() throws Exception {
        signUp();
        run("tap 修行", "wait");
        // On another phone the user resets the password: the session here ends.
        anotherPhone(APP_COMMAND.ForgetPassSms, SMS.ForgetPassSmsReq.newBuilder().setPhone(PHONE).build());
        anotherPhone(APP_COMMAND.Login, UserRequest.LoginReq.newBuilder().setPhone(PHONE).setCode(smsCode(PHONE))
                .setPassword("654321").setLoginCode(CommProto.LOGIN_CODE.FORGET_PASSWORD).build());
        run("tap 南无阿弥陀佛", "wait"); // the work's page asks the server while the work's screen is being opened
        assertShows("== LoginPhoneActivity ==");
        run("tap 手机号登录", "type loginP_phone_et " + PHONE, "type loginP_password 654321", "tap loginP_login", "wait");
        dismissGuide("每日功课在这里");
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("tap tv_user_name", "wait");
        assertShows("#profile_user_phont_number \"" + PHONE + "\"");

        // The account logs in on another phone.
        anotherPhone(APP_COMMAND.UserLogin, UserRequest.UserLoginReq.newBuilder().setPhone(PHONE)
                .setPassword("654321").build());
        run("tap 性别", "wait");
        assertShows("\"下线通知\"");
        assertShows("您的账号已在其他设备登录");
        run("tap 重新登录", "wait");
        assertShows("== LoginPhoneActivity ==");
    }

    /** One request of the app's protocol from another phone (its own device id, no session). */
    private void anotherPhone(APP_COMMAND command, MessageLite body) throws Exception {
        InterfaceProto.AppRequest request = InterfaceProto.AppRequest.newBuilder()
                .setHead(InterfaceProto.ReqHead.newBuilder().setGUID("another-phone"))
                .addReqs(InterfaceProto.RequestItem.newBuilder().setCommand(command).setBinBody(body.toByteString()))
                .build();
        HttpURLConnection c = (HttpURLConnection) new URL(GConstants.CGI_DEV + "fozhu/api").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            request.writeTo(out);
        }
        InterfaceProto.AppResponse response;
        try (InputStream in = c.getInputStream()) {
            response = InterfaceProto.AppResponse.parseFrom(in);
        }
        assertEquals(response.toString(), ErrProto.APP_ERROR_CODE.AEC_SUCCESS, response.getRsps(0).getErr().getErrorCode());
    }
}
