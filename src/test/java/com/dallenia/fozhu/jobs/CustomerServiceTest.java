package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * J79: Me → 客服 offers the hotline (the dialer opens with its number), the WeChat account (copied;
 * WeChat opened) and the online chat (chanzai://feedback → FeedbackProxyActivity → the chat page in
 * the in-app browser, with the user's name and number account).
 */
public class CustomerServiceTest extends MemberAppTest {

    @Test
    public void hotlineWeChatAccountAndOnlineChat() throws Exception {
        home();
        run("tap 我的", "wait");
        dismissGuide("收藏的内容都在这里");
        run("tap 客服", "wait");
        assertShows("== KefuActivity ==");
        assertSaw(during("tap 客服电话"), "tel:400-000-0000");
        // The account is copied and WeChat (installed on the phone) opens.
        String seen = during("tap 微信公众号");
        assertSaw(seen, "toast: “示例公众号demo”已复制");
        assertSaw(seen, "(opens outside the app: #Intent;action=android.intent.action.MAIN;");
        assertSaw(seen, "component=com.tencent.mm/.ui.LauncherUI;");
        run("tap 在线客服", "wait");
        assertShows("== BrowserActivity ==");
        assertShows("| 游客0001，您好！");
        assertShows("| 善友号 80000001");
        // The chat page is another company's: the session and device ids stay with the app's hosts.
        ShadowWebView web = Shadow.extract(((ViewGroup) shownView("browser_web")).getChildAt(0));
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertFalse(headers.toString(), headers.containsKey("sid") || headers.containsKey("guid"));
    }
}
