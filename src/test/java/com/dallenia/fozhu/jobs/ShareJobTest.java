package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/** Base of the share job tests: what the server stand-in counted and what WeChat (its SDK stand-in) was handed. */
public abstract class ShareJobTest extends MemberAppTest {

    /** The shares the server counted whose kind starts with prefix ("h5", "work:", "chanting:", "gongxiu:"...). */
    protected int shares(String prefix) throws Exception {
        JsonObject shares = JsonParser.parseString(serverState()).getAsJsonObject()
                .getAsJsonObject("content").getAsJsonObject("shares");
        int n = 0;
        for (Map.Entry<String, com.google.gson.JsonElement> e : shares.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                n += e.getValue().getAsInt();
            }
        }
        return n;
    }

    /** The page the app last handed to WeChat to share (fails when it handed none). */
    protected SendMessageToWX.Req sentToWeChat() {
        Object req = WXAPIFactory.lastReq;
        assertTrue("WeChat was handed no message: " + req, req instanceof SendMessageToWX.Req);
        return (SendMessageToWX.Req) req;
    }

    /** The address of the page in a message handed to WeChat. */
    protected static String page(SendMessageToWX.Req req) {
        return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
    }

    /** Playing a single: 梵音 on the home tab → the album 心经念诵 → 心经（唱诵）. */
    protected void playASingle() throws Exception {
        run("tap rl_fanyin", "wait");
        dismissGuide("播放过的梵音都在这里");
        run("tap 心经念诵", "wait", "tap 心经（唱诵）", "wait");
        assertShows("== PlayingActivity ==");
    }

    /** 修行 → the new user's work 南无阿弥陀佛 → its ⋯ menu → 分享: the share screen's chooser. */
    protected void shareTheWork() throws Exception {
        run("tap 修行", "wait", "tap 南无阿弥陀佛", "wait");
        assertShows("== WorkActivity ==");
        run("tap title_right_img", "tap 分享", "wait");
        assertShows("== ShareProxyActivity ==");
        assertShows("分享到");
    }
}
