package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

/**
 * J10: 设置 → 关联微信帐号, with no WeChat account linked, asks WeChat for the user's consent at once;
 * when the user backs out there the page closes and the account stays unlinked.
 */
public class LinkWeChatTest extends MemberAppTest {

    @Test
    public void aCancelledWeChatConsentLinksNothing() throws Exception {
        signUp();
        run("tap 我的", "wait", "swipe up", "tap to_setting", "wait");
        assertShows("#ctv_bind_status \"关联微信帐号\"");

        WXAPIFactory.lastReq = null;
        run("tap 关联微信帐号", "wait");
        assertTrue(String.valueOf(WXAPIFactory.lastReq), WXAPIFactory.lastReq instanceof SendAuth.Req);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastReq).scope);
        assertShows("== SettingActivity ==");
        assertFalse(screen(), screen().contains("-- dialog --"));
        assertShows("#ctv_bind_status \"关联微信帐号\"");
        assertEquals("", JsonParser.parseString(serverState()).getAsJsonObject().getAsJsonObject("users")
                .getAsJsonObject("100002").get("third").getAsString());
    }
}
