/* Stand-in for the app's backend (see Main): accounts. Guests per device (GetVirtualUser), SMS codes (printed on the
   console and appended to sms.log: this server stands in for the SMS gateway too), registration, password login,
   password reset and change (both end the account's sessions elsewhere), merging a guest's data, profile, phone
   change, WeChat (third-party) binding, the account's settings JSON and its IM token. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.SMS;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Pattern;

final class AccountArea implements Area {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final int MIN_PASSWORD = 6;

    private static final String REGISTER = "register";
    private static final String FORGET = "forget";
    private static final String CHANGE_PHONE = "change";
    private static final String THIRD_BIND = "third";

    @Override
    public void register(Registry r) {
        r.command(APP_COMMAND.GetVirtualUser, this::getVirtualUser);
        r.command(APP_COMMAND.GetSMSCode, c -> sendCode(c, c.body(SMS.SMSCodeReq.parser()).getPhone(), FORGET));
        r.command(APP_COMMAND.RegisterSms, c -> sendCode(c, c.body(SMS.RegisterSmsReq.parser()).getPhone(), REGISTER));
        r.command(APP_COMMAND.ForgetPassSms, c -> sendCode(c, c.body(SMS.ForgetPassSmsReq.parser()).getPhone(), FORGET));
        r.command(APP_COMMAND.ChangePhoneSms, c -> sendCode(c, c.body(SMS.ChangePhoneSmsReq.parser()).getPhone(), CHANGE_PHONE));
        r.command(APP_COMMAND.ThirdBindSms, this::thirdBindSms);
        r.command(APP_COMMAND.VerifyPhone, this::verifyPhone);
        r.command(APP_COMMAND.UserRegister, this::userRegister);
        r.command(APP_COMMAND.UserLogin, this::userLogin);
        r.command(APP_COMMAND.Login, this::login);
        r.command(APP_COMMAND.MergeUser, this::mergeUser);
        r.command(APP_COMMAND.GetUserProfile, this::getUserProfile);
        r.command(APP_COMMAND.UpdateUserProfile, this::updateUserProfile);
        r.command(APP_COMMAND.ChangePhone, this::changePhone);
        r.command(APP_COMMAND.GetUserProfileFromThirdparty, this::fromThirdparty);
        r.command(APP_COMMAND.ThirdBindOnRegister, this::thirdBindOnRegister);
        r.command(APP_COMMAND.ThirdBindOnLogged, this::thirdBindOnLogged);
        r.command(APP_COMMAND.GetUserConfig, this::getUserConfig);
        r.command(APP_COMMAND.UpdateUserConfig, this::updateUserConfig);
        r.command(APP_COMMAND.GetRongCloudToken, c -> UserResponse.GetRongCloudRsp.newBuilder()
                .setToken(Users.rongToken(c.server, c.requireUser())).build());
    }

    // ---- guests

    /** The device's guest account (created on first use), logged in with a new session. */
    private UserResponse.GetVirtualUserRsp getVirtualUser(Call c) {
        Store.User guest = c.store.user(c.device.guest);
        if (guest == null) {
            guest = Users.newAccount(c.server, true);
            c.device.guest = guest.id;
            c.store.changed();
        }
        Store.Session current = c.session();
        if (current == null || current.userId != guest.id || current.kicked != null) {
            c.startSession(guest);
        }
        return UserResponse.GetVirtualUserRsp.newBuilder().setProfile(Users.profile(c.server, guest)).build();
    }

    // ---- SMS codes

    private com.google.protobuf.MessageLite sendCode(Call c, String phone, String purpose) throws ApiError, IOException {
        checkPhone(phone);
        Store.User member = c.store.member(phone);
        switch (purpose) {
            case REGISTER:
                if (member != null) {
                    throw ApiError.phone("该手机号已注册，请直接登录");
                }
                break;
            case FORGET:
                if (member == null) {
                    throw ApiError.phone("该手机号尚未注册");
                }
                break;
            case CHANGE_PHONE:
                Store.User u = c.requireMember();
                if (phone.equals(u.phone)) {
                    throw ApiError.phone("新手机号与当前手机号相同");
                }
                if (member != null) {
                    throw ApiError.phone("该手机号已注册其他账号");
                }
                break;
            default:
                break;
        }
        issue(c, phone, purpose);
        c.ok("验证码已发送");
        return null;
    }

    private com.google.protobuf.MessageLite thirdBindSms(Call c) throws Exception {
        SMS.ThirdBindSmsReq req = c.body(SMS.ThirdBindSmsReq.parser());
        checkPhone(req.getPhone());
        checkThird(req.getThirdUser());
        Store.User member = c.store.member(req.getPhone());
        ModelProto.ThirdUser bound = member == null ? null : Users.third(member);
        if (bound != null && !sameThird(bound, req.getThirdUser())) {
            throw ApiError.conflict("该手机号已绑定其他微信账号");
        }
        return sendCode(c, req.getPhone(), THIRD_BIND);
    }

    private com.google.protobuf.MessageLite verifyPhone(Call c) throws Exception {
        String phone = c.body(SMS.SMSCodeReq.parser()).getPhone();
        checkPhone(phone);
        if (c.store.member(phone) != null) {
            throw ApiError.phone("该手机号已注册");
        }
        c.ok("该手机号可以使用");
        return null;
    }

    private void issue(Call c, String phone, String purpose) throws IOException {
        Store.SmsCode code = new Store.SmsCode();
        code.phone = phone;
        code.purpose = purpose;
        code.code = Store.randomDigits(6);
        int minutes = c.data.settings.sms_code_minutes;
        code.expires = c.store.now() + minutes * 60_000L;
        c.store.state.sms.put(purpose + ":" + phone, code);
        c.store.changed();
        String what;
        switch (purpose) {
            case REGISTER:
                what = "注册";
                break;
            case FORGET:
                what = "找回密码";
                break;
            case CHANGE_PHONE:
                what = "更换手机号";
                break;
            default:
                what = "绑定微信";
                break;
        }
        String text = "【短信】发送至 " + phone + "：您的" + what + "验证码是 " + code.code + "，" + minutes + "分钟内有效。";
        Server.log(text);
        String line = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + " " + phone + " " + purpose + " "
                + code.code + "\n";
        Files.write(c.store.dir.resolve("sms.log"), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Checks a code and uses it up. */
    private void verify(Call c, String phone, String purpose, String given) throws ApiError {
        if (given == null || given.isEmpty()) {
            throw ApiError.code("请输入验证码");
        }
        Store.SmsCode code = c.store.state.sms.get(purpose + ":" + phone);
        if (code == null || !code.code.equals(given.trim())) {
            throw ApiError.code("验证码错误");
        }
        if (code.expires < c.store.now()) {
            throw ApiError.code("验证码已过期，请重新获取");
        }
        c.store.state.sms.remove(purpose + ":" + phone);
        c.store.changed();
    }

    private static void checkPhone(String phone) throws ApiError {
        if (phone == null || !PHONE.matcher(phone).matches()) {
            throw ApiError.phone("请输入正确的手机号");
        }
    }

    private static void checkPassword(String password) throws ApiError {
        if (password == null || password.length() < MIN_PASSWORD) {
            throw ApiError.account("密码至少需要" + MIN_PASSWORD + "位");
        }
    }

    // ---- registration and login

    private UserResponse.UserRegisterRsp userRegister(Call c) throws Exception {
        UserRequest.UserRegisterReq req = c.body(UserRequest.UserRegisterReq.parser());
        checkPhone(req.getPhone());
        if (c.store.member(req.getPhone()) != null) {
            throw ApiError.phone("该手机号已注册，请直接登录");
        }
        checkPassword(req.getPassword());
        verify(c, req.getPhone(), REGISTER, req.getCode());
        Store.User u = Users.newAccount(c.server, false);
        u.phone = req.getPhone();
        c.store.setPassword(u, req.getPassword());
        boolean hasData = login(c, u);
        c.ok("注册成功");
        return UserResponse.UserRegisterRsp.newBuilder().setProfile(Users.profile(c.server, u)).setHasData(hasData).build();
    }

    private UserResponse.UserLoginRsp userLogin(Call c) throws Exception {
        UserRequest.UserLoginReq req = c.body(UserRequest.UserLoginReq.parser());
        checkPhone(req.getPhone());
        Store.User u = c.store.member(req.getPhone());
        if (u == null) {
            throw ApiError.account("该手机号尚未注册");
        }
        if (!c.store.checkPassword(u, req.getPassword())) {
            throw ApiError.account("密码错误");
        }
        boolean hasData = login(c, u);
        c.ok("登录成功");
        return UserResponse.UserLoginRsp.newBuilder().setProfile(Users.profile(c.server, u)).setHasData(hasData).build();
    }

    /**
     * Logs the device in as u. When the session it came with was a guest holding data of its own, the new session may
     * take that data over (MergeUser); returns whether it can (has_data).
     */
    private boolean login(Call c, Store.User u) {
        Store.User before = c.user();
        Store.Session s = c.startSession(u);
        if (before != null && before.guest && Users.hasData(c.server, before)) {
            s.mergeGuest = before.id;
            return true;
        }
        return false;
    }

    private UserResponse.MergeUserRsp mergeUser(Call c) throws Exception {
        UserRequest.MergeUserReq req = c.body(UserRequest.MergeUserReq.parser());
        Store.User u = c.requireUser();
        Store.Session s = c.session();
        Store.User guest = c.store.user(s.mergeGuest);
        if (guest != null && guest.guest && guest.id != u.id) {
            if (req.getIsMerge()) {
                Users.merge(c.server, guest, u);
                c.ok("数据已合并");
            }
            Users.reset(c.server, guest);
        }
        s.mergeGuest = 0;
        c.store.changed();
        return UserResponse.MergeUserRsp.newBuilder().setProfile(Users.profile(c.server, u)).build();
    }

    /** Password reset with an SMS code (FORGET_PASSWORD, logs in) or change with the old password (RESET_PASSWORD). */
    private UserResponse.LoginRsp login(Call c) throws Exception {
        UserRequest.LoginReq req = c.body(UserRequest.LoginReq.parser());
        Store.User u;
        if (req.getLoginCode() == CommProto.LOGIN_CODE.FORGET_PASSWORD) {
            checkPhone(req.getPhone());
            u = c.store.member(req.getPhone());
            if (u == null) {
                throw ApiError.account("该手机号尚未注册");
            }
            checkPassword(req.getPassword());
            verify(c, req.getPhone(), FORGET, req.getCode());
            c.store.setPassword(u, req.getPassword());
            endOtherSessions(c, u);
            c.startSession(u);
            c.ok("密码已重置");
        } else if (req.getLoginCode() == CommProto.LOGIN_CODE.RESET_PASSWORD) {
            // The app sends the new password as code and the old one as password.
            u = c.requireMember();
            if (!c.store.checkPassword(u, req.getPassword())) {
                throw ApiError.account("原密码错误");
            }
            checkPassword(req.getCode());
            c.store.setPassword(u, req.getCode());
            endOtherSessions(c, u);
            c.ok("密码修改成功");
        } else {
            throw ApiError.bad("不支持的登录方式");
        }
        return UserResponse.LoginRsp.newBuilder().setProfile(Users.profile(c.server, u)).build();
    }

    /**
     * A new password ends the account's sessions on other devices (and its older ones here): their next request gets
     * AEC_UNLOGIN (unknown session) and the app there asks for a login.
     */
    private static void endOtherSessions(Call c, Store.User u) {
        Store.Session current = c.session();
        if (c.store.state.sessions.values().removeIf(s -> s.userId == u.id && s != current)) {
            c.store.changed();
        }
    }

    // ---- profile

    private UserResponse.GetUserRsp getUserProfile(Call c) throws Exception {
        UserRequest.GetUserReq req = c.body(UserRequest.GetUserReq.parser());
        Store.User u = c.requireUser();
        if (req.getUserId() != 0 && req.getUserId() != u.id) {
            Store.User other = c.store.user(req.getUserId());
            if (other == null) {
                throw ApiError.notFound("用户不存在");
            }
            // Another account: only what others may see.
            ModelProto.UserProfile full = Users.profile(c.server, other);
            ModelProto.UserProfile.Builder b = ModelProto.UserProfile.newBuilder().setUserId(other.id)
                    .setNumberAccount(other.account).setNickName(other.nick).setSex(other.sex).setDays(full.getDays());
            if (full.hasHeadImg()) {
                b.setHeadImg(full.getHeadImg());
            }
            return UserResponse.GetUserRsp.newBuilder().setProfile(b).build();
        }
        return UserResponse.GetUserRsp.newBuilder().setProfile(Users.profile(c.server, u)).build();
    }

    private UserResponse.UpdateUserProfileRsp updateUserProfile(Call c) throws Exception {
        ModelProto.UserProfile p = c.body(UserRequest.UpdateUserProfileReq.parser()).getProfile();
        Store.User u = c.requireUser();
        String nick = p.getNickName().trim();
        if (!nick.isEmpty()) {
            if (nick.length() > 20) {
                throw ApiError.bad("昵称不能超过20个字");
            }
            u.nick = nick;
        }
        u.sex = p.getSex();
        u.name = p.getName();
        if (p.hasHeadImg()) {
            CommProto.ImgInfo img = p.getHeadImg();
            if (!img.getKey().isEmpty() && !img.getKey().equals(u.headKey)) {
                Store.Upload up = c.store.state.uploads.get(img.getKey());
                if (up == null) {
                    throw ApiError.notFound("头像图片未上传成功，请重试");
                }
                u.headKey = up.key;
                u.headUrl = Storage.url(c.server, up.key);
            } else if (img.getKey().isEmpty() && !img.getImgurl().isEmpty()) {
                u.headKey = "";
                u.headUrl = img.getImgurl();
            }
        }
        c.store.changed();
        c.ok("保存成功");
        return UserResponse.UpdateUserProfileRsp.newBuilder().setProfile(Users.profile(c.server, u)).build();
    }

    private UserResponse.ChangePhoneRsp changePhone(Call c) throws Exception {
        UserRequest.ChangePhoneReq req = c.body(UserRequest.ChangePhoneReq.parser());
        Store.User u = c.requireMember();
        checkPhone(req.getPhone());
        if (req.getPhone().equals(u.phone)) {
            throw ApiError.phone("新手机号与当前手机号相同");
        }
        if (c.store.member(req.getPhone()) != null) {
            throw ApiError.phone("该手机号已注册其他账号");
        }
        verify(c, req.getPhone(), CHANGE_PHONE, req.getCode());
        u.phone = req.getPhone();
        c.store.changed();
        c.ok("手机号修改成功");
        return UserResponse.ChangePhoneRsp.newBuilder().setProfile(Users.profile(c.server, u)).build();
    }

    // ---- WeChat (third-party) accounts

    private static void checkThird(ModelProto.ThirdUser t) throws ApiError {
        if (t.getOpenid().isEmpty() && t.getUnionid().isEmpty()) {
            throw ApiError.bad("微信授权信息有误，请重新授权");
        }
    }

    private static boolean sameThird(ModelProto.ThirdUser a, ModelProto.ThirdUser b) {
        if (!a.getUnionid().isEmpty() && !b.getUnionid().isEmpty()) {
            return a.getUnionid().equals(b.getUnionid());
        }
        return !a.getOpenid().isEmpty() && a.getOpenid().equals(b.getOpenid());
    }

    private static Store.User byThird(Call c, ModelProto.ThirdUser t) {
        for (Store.User u : c.store.state.users.values()) {
            ModelProto.ThirdUser bound = u.guest ? null : Users.third(u);
            if (bound != null && sameThird(bound, t)) {
                return u;
            }
        }
        return null;
    }

    private UserResponse.GetUserProfileFromThirdpartyRsp fromThirdparty(Call c) throws Exception {
        ModelProto.ThirdUser t = c.body(UserRequest.GetUserProfileFromThirdpartyReq.parser()).getThirdUser();
        checkThird(t);
        Store.User u = byThird(c, t);
        UserResponse.GetUserProfileFromThirdpartyRsp.Builder b = UserResponse.GetUserProfileFromThirdpartyRsp.newBuilder();
        if (u == null) {
            return b.setIsBind(false).build();
        }
        boolean hasData = login(c, u);
        c.ok("登录成功");
        return b.setIsBind(true).setHasData(hasData).setProfile(Users.profile(c.server, u)).build();
    }

    private UserResponse.ThirdBindOnRegisterRsp thirdBindOnRegister(Call c) throws Exception {
        UserRequest.ThirdBindOnRegisterReq req = c.body(UserRequest.ThirdBindOnRegisterReq.parser());
        ModelProto.ThirdUser t = req.getThirdUser();
        checkThird(t);
        checkPhone(req.getMobile());
        Store.User other = byThird(c, t);
        Store.User u = c.store.member(req.getMobile());
        if (other != null && other != u) {
            throw ApiError.conflict("该微信已关联其他账号");
        }
        if (u != null) {
            ModelProto.ThirdUser bound = Users.third(u);
            if (bound != null && !sameThird(bound, t)) {
                throw ApiError.conflict("该手机号已绑定其他微信账号");
            }
            if (!c.store.checkPassword(u, req.getPassword())) {
                throw ApiError.account("该手机号已注册，密码错误");
            }
            verify(c, req.getMobile(), THIRD_BIND, req.getCode());
        } else {
            checkPassword(req.getPassword());
            verify(c, req.getMobile(), THIRD_BIND, req.getCode());
            u = Users.newAccount(c.server, false);
            u.phone = req.getMobile();
            c.store.setPassword(u, req.getPassword());
            if (!t.getNickname().isEmpty()) {
                u.nick = t.getNickname();
            }
            u.sex = t.getSex();
            if (!t.getHeadimgurl().isEmpty()) {
                u.headUrl = t.getHeadimgurl();
            }
        }
        Users.setThird(u, t);
        c.store.changed();
        boolean hasData = login(c, u);
        c.ok("绑定成功");
        return UserResponse.ThirdBindOnRegisterRsp.newBuilder().setProfile(Users.profile(c.server, u))
                .setHasData(hasData).build();
    }

    private UserResponse.ThirdBindOnLoggedRsp thirdBindOnLogged(Call c) throws Exception {
        ModelProto.ThirdUser t = c.body(UserRequest.ThirdBindOnLoggedReq.parser()).getThirdUser();
        checkThird(t);
        Store.User u = c.requireMember();
        Store.User other = byThird(c, t);
        if (other != null && other != u) {
            throw ApiError.conflict("该微信已关联其他账号");
        }
        ModelProto.ThirdUser bound = Users.third(u);
        if (bound != null && !sameThird(bound, t)) {
            throw ApiError.conflict("当前账号已关联其他微信");
        }
        Users.setThird(u, t);
        c.store.changed();
        c.ok("关联成功");
        return UserResponse.ThirdBindOnLoggedRsp.newBuilder().setProfile(Users.profile(c.server, u)).build();
    }

    // ---- settings JSON

    private UserResponse.GetUserConfigRsp getUserConfig(Call c) {
        Store.User u = c.user();
        String config = u != null && u.config != null ? u.config : c.data.userConfig;
        return configRsp(config);
    }

    private UserResponse.GetUserConfigRsp updateUserConfig(Call c) throws Exception {
        String config = c.body(UserRequest.UpdateUserConfigReq.parser()).getConfig().getConfig();
        Store.User u = c.requireUser();
        try {
            JsonParser.parseString(config).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.bad("设置格式有误");
        }
        u.config = config;
        c.store.changed();
        c.ok("设置已保存");
        return configRsp(config);
    }

    private static UserResponse.GetUserConfigRsp configRsp(String config) {
        return UserResponse.GetUserConfigRsp.newBuilder()
                .setConfig(ModelProto.UserConfig.newBuilder().setConfig(config)).build();
    }
}
