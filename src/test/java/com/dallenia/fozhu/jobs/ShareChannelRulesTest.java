/*
 * Robolectric tests start ShareProxyActivity with a link intent, let its share work run, then read
 * what came out: the result intent, the latest toast or dialog, and the request handed to WeChat's
 * SDK through the static WXAPIFactory.lastReq. share() builds the screen, and settle() pumps the
 * main looper until the screen finishes or starts another activity. weChatAnswers() then plays
 * WeChat's reply by building the entry screen that was started. lastReq outlives each test, so
 * phone() clears it first, and WeChat is on the phone only in tests that call installWeChat().
 */
package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Toast;

import com.dallenia.fozhu.activity.ShareProxyActivity;
import com.quanetor.common.share.ShareFactory;
import com.quanetor.common.share.SinaWeiboShare;
import com.quanetor.common.share.TencentQQShare;
import com.quanetor.common.share.WeixinShare;
import com.quanetor.shanzai.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quanetor.common.share.ShareModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.host.Phone;

import java.util.HashMap;
import java.util.Map;

/**
 * The share screen's choice of channel (J87): a link's sharetype 1/2 goes to WeChat chat/Moments
 * (only with WeChat on the phone), 3 to QQ, 4 to Weibo, anything else to the chooser; ShareFactory
 * makes the share of each name; the answer comes back as the screen's result (ret, sharetype).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChannelRulesTest {

    /**
     * The page every share here carries; the WeChat test expects it back unchanged as the
     * request's webpageUrl.
     */
    private static final String PAGE = "http://localhost:8380/share/index?type=work&id=1";

    private Application app;

    @Before
    public void phone() {
        // Robolectric's application; its shadow keeps the queue of started activities and its
        // package manager decides whether WeChat is installed.
        app = RuntimeEnvironment.getApplication();
        // lastReq is static, so a request left by an earlier test would break the assertNull
        // checks on it.
        WXAPIFactory.lastReq = null;
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registering the package with the shadow package manager is what lets the share screen
        // find WeChat; without it, sharetype 1 and 2 end with the not-installed toast.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The share screen for a chanzai://share link with this sharetype, after its share has run. */
    private ShareProxyActivity share(int sharetype) throws Exception {
        Map<String, String> link = new HashMap<>();
        link.put("sharetype", String.valueOf(sharetype));
        link.put("title", "我在修持「般若波罗蜜多心经」");
        link.put("link", PAGE);
        // The link's fields go through ShareModel.from and travel as the "link" extra, the same
        // way a parsed link would reach the screen.
        Intent intent = new Intent(app, ShareProxyActivity.class).putExtra("link", ShareModel.from(link));
        // setup() runs the screen through create, start and resume, so its share begins here.
        ShareProxyActivity screen = Robolectric.buildActivity(ShareProxyActivity.class, intent).setup().get();
        // QQ, Weibo and the no-WeChat case finish the screen, while a WeChat share starts
        // WXEntryActivity. The chooser does neither, so share(0) waits the full 10 s.
        settle(() -> screen.isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
        return screen;
    }

    /** Runs the main looper while the share's network thread works, until done (at most 10 s). */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 50 ms sleep, so the wait is capped at 10 s; the condition is
        // checked before each round.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Work the network thread posts back to the main thread runs only when the looper is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** WeChat's answer arrives: the entry screen the SDK started. */
    private void weChatAnswers() {
        // get, not peek, removes the intent from the queue, so a later share() does not see this
        // entry screen as its own.
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        // Building the entry screen lets it deliver WeChat's response, which ends the share screen
        // with its result.
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int result(Activity screen, String name) {
        Intent data = shadowOf(screen).getResultIntent();
        // MIN_VALUE marks "no result" or "no such extra", so an absent sharetype is not read as 0.
        return data == null ? Integer.MIN_VALUE : data.getIntExtra(name, Integer.MIN_VALUE);
    }

    @Test
    public void weChatChannelsNeedWeChatOnThePhone() throws Exception {
        // WeChat is not installed here, so the screen only toasts and closes, with no result and
        // no request sent.
        ShareProxyActivity screen = share(1);
        assertTrue(screen.isFinishing());
        assertEquals("您的手机未安装微信，请安装微信", toast());
        assertNull(shadowOf(screen).getResultIntent());
        assertNull(WXAPIFactory.lastReq);
    }

    @Test
    public void chatAndMomentsGoToWeChatAndItsAnswerComesBack() throws Exception {
        installWeChat();
        ShareProxyActivity chat = share(1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        // sharetype 1 maps to the chat scene, and sharetype 2 below maps to the Moments (timeline)
        // scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(PAGE, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("我在修持「般若波罗蜜多心经」", req.message.title);
        weChatAnswers();
        assertTrue(chat.isFinishing());
        assertEquals(1, result(chat, "ret")); // the stand-in's user backs out of WeChat
        assertEquals(1, result(chat, "sharetype"));

        ShareProxyActivity moments = share(2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
        weChatAnswers();
        assertEquals(2, result(moments, "sharetype"));
    }

    @Test
    public void qqAndWeiboAnswerWithTheirChannel() throws Exception {
        // These need no installed package, and each screen finishes with its own sharetype in the
        // result.
        ShareProxyActivity qq = share(3);
        assertTrue(qq.isFinishing());
        assertEquals(3, result(qq, "sharetype"));
        ShareProxyActivity weibo = share(4);
        assertTrue(weibo.isFinishing());
        assertEquals(4, result(weibo, "sharetype"));
        assertNull(WXAPIFactory.lastReq);
    }

    @Test
    public void anyOtherSharetypeShowsTheChooserWhoseDismissalCancels() throws Exception {
        // Nothing finishes or starts for sharetype 0, so the chooser dialog is still open when
        // share() returns.
        ShareProxyActivity screen = share(0);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertFalse(screen.isFinishing());
        chooser.dismiss();
        // The dismissal's work runs on the main looper, so the screen finishes only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, result(screen, "ret"));
        // Cancelling returns ret 1 with no sharetype extra at all.
        assertEquals(Integer.MIN_VALUE, result(screen, "sharetype"));
    }

    @Test
    public void theFactoryMakesTheShareOfEachExactName() {
        // Names are matched exactly: "QQ" gives a share but "qq" gives null, and so do the empty
        // string and null.
        assertTrue(ShareFactory.createShare("weixin", app) instanceof WeixinShare);
        assertTrue(ShareFactory.createShare("QQ", app) instanceof TencentQQShare);
        assertTrue(ShareFactory.createShare(SinaWeiboShare.NAME, app) instanceof SinaWeiboShare);
        assertNull(ShareFactory.createShare("qq", app));
        assertNull(ShareFactory.createShare("", app));
        assertNull(ShareFactory.createShare(null, app));
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast was shown, so a missing toast fails the equality check
        // instead of throwing.
        return t == null ? null : Phone.text(t);
    }

}
