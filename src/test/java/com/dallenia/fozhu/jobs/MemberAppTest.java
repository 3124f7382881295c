package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Job tests that need a registered user: the user goes through the first-run guide, then
 * registers on the Me tab with a phone number and the SMS code the server stand-in sent (its
 * sms.log).
 */
public abstract class MemberAppTest extends AppTest {

    protected static final String PHONE = "13800000001";

    /** The first start, then Me → 点击登录 → 注册 with phone, SMS code and password: home as a member. */
    protected void signUp() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("tap 点击登录", "wait");
        register();
        assertShows("== HomeTabActivity ==");
    }

    /** On the login page: 注册 with phone, SMS code and password; the app returns where login was asked for. */
    protected void register() throws Exception {
        assertShows("== LoginPhoneActivity ==");
        run("tap 注册", "wait", "type loginP_phone_et " + PHONE, "tap 获取验证码", "wait");
        run("type loginP_sms_et " + smsCode(PHONE), "type loginP_password 123456", "tap loginP_login", "wait");
    }

    /**
     * From the home tabs: 寺院 → 供灯祈福 → 立即参与 makes an unpaid order of one 酥油灯 (¥10); the pay
     * choice is closed unanswered and the user goes back to the home tabs.
     */
    protected void orderALamp() throws Exception {
        run("tap 寺院", "wait");
        dismissGuide("点这里实景礼佛");
        run("tap 供灯祈福", "wait", "tap 立即参与", "wait");
        assertShows("请选择支付方式");
        run("back", "back");
        assertShows("== HomeTabActivity ==");
    }

    /** Me → 消息中心 → the message about the new order, which opens the order list (chanzai://order). */
    protected void openOrdersFromTheMessage() throws Exception {
        run("tap 我的", "wait", "tap 消息中心", "wait", "tap 已生成", "wait");
        assertShows("== OrderActivity ==");
    }

    /** Runs the commands; all the phone printed meanwhile (toasts show once, where they came). */
    protected String during(String... commands) throws Exception {
        int from = shown().length();
        run(commands);
        return shown().substring(from);
    }

    protected void assertSaw(String shown, String text) {
        assertTrue("expected \"" + text + "\" on the screen:\n" + shown, shown.contains(text));
    }

    /** The one-time guide over a tab (a mask with a hint text) closes on a tap. */
    protected void dismissGuide(String hint) throws Exception {
        if (screen().contains(hint)) {
            run("tap " + hint);
        }
    }

    /** The last code the server stand-in sent to the phone number. */
    protected String smsCode(String phone) throws Exception {
        List<String> lines = Files.readAllLines(serverData.resolve("sms.log"), StandardCharsets.UTF_8);
        String code = null;
        for (String line : lines) {
            String[] w = line.trim().split("\\s+");
            if (w.length >= 4 && w[1].equals(phone)) {
                code = w[3];
            }
        }
        if (code == null) {
            throw new AssertionError("no SMS code for " + phone + " in " + lines);
        }
        return code;
    }

    /** The server stand-in's saved state (state.json), as text. */
    protected String serverState() throws Exception {
        return new String(Files.readAllBytes(serverData.resolve("state.json")), StandardCharsets.UTF_8);
    }

    /** The orders the server stand-in holds (its saved state), oldest first. */
    protected JsonArray serverOrders() throws Exception {
        JsonObject state = JsonParser.parseString(serverState()).getAsJsonObject();
        return state.getAsJsonObject("content").getAsJsonArray("orders");
    }

    /** The notifications the phone shows, newest last. */
    protected List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The user taps the notification with this title (the phone's notification command). */
    protected void tapNotification(String title) throws Exception {
        run("notification " + title, "wait");
    }

    /** The notification with this title the phone shows, or null. */
    protected Notification notification(String title) {
        for (Notification n : notifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    /** The notification with this title, once it shows; null when it has not by the time (of this machine's clock). */
    protected Notification notificationBy(String title, long millis) throws Exception {
        while (notification(title) == null && System.currentTimeMillis() < millis) {
            Thread.sleep(1000);
            run("wait");
        }
        return notification(title);
    }

    /**
     * On 提醒设置: the reminder time is set to the next whole minute at least 40 s away, a wheel of its picker turned
     * one step a tap (above the value back, below it on); returns that time (this machine's clock).
     */
    protected long setReminderTimeAhead() throws Exception {
        ZonedDateTime t = ZonedDateTime.now().plusSeconds(100).truncatedTo(ChronoUnit.MINUTES);
        Matcher shown = Pattern.compile("#ctv_notify_time \"(\\d+):(\\d+)\"").matcher(screen());
        assertTrue(screen(), shown.find());
        run("tap ctv_notify_time", "wait");
        turn(118, Integer.parseInt(shown.group(1)), t.getHour(), 24);
        turn(211, Integer.parseInt(shown.group(2)), t.getMinute(), 60);
        run("tap 确定", "wait");
        assertShows(String.format("#ctv_notify_time \"%02d:%02d\"", t.getHour(), t.getMinute()));
        return t.toInstant().toEpochMilli();
    }

    private void turn(int x, int from, int to, int values) throws Exception {
        int on = Math.floorMod(to - from, values);
        for (int i = 0; i < Math.min(on, values - on); i++) {
            run("tap " + x + "," + (on <= values / 2 ? 197 : 78));
        }
    }

    /** A PNG of the QR code of text, or a blank one for null. */
    protected static File qrPicture(String text) throws Exception {
        int size = 300;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, code != null && code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = Files.createTempFile("scan", ".png").toFile();
        ImageIO.write(image, "png", file);
        return file;
    }
}
