package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/**
 * J71: 加入功德车 on a priced service puts the chosen spec and quantity into the member's merit cart
 * on the pay host and closes the screen; a guest is sent to the login page first.
 */
public class MeritCartTest extends MemberAppTest {

    @Test
    public void aPricedServiceGoesIntoTheCartWithItsSpecAndQuantity() throws Exception {
        home();
        run("tap 寺院", "wait");
        dismissGuide("点这里实景礼佛");
        run("tap 供灯祈福", "wait", "tap 加入功德车", "wait");
        register();

        // Back on the service after the login.
        assertShows("== FoshiTogetherActivity ==");
        run("tap 莲花灯一盏", "tap iv_add", "tap iv_add");
        assertShows("需支付：90.0元");
        run("tap 加入功德车", "wait");
        assertShows("== HomeTabActivity ==");
        JsonObject carts = JsonParser.parseString(serverState()).getAsJsonObject()
                .getAsJsonObject("content").getAsJsonObject("carts");
        assertEquals(carts.toString(), 1, carts.size());
        JsonArray cart = carts.entrySet().iterator().next().getValue().getAsJsonArray();
        JsonObject item = cart.get(0).getAsJsonObject();
        assertEquals(101, item.get("foshiId").getAsInt());
        assertEquals(1012, item.get("specId").getAsInt());
        assertEquals(3, item.get("buyNum").getAsInt());
    }
}
