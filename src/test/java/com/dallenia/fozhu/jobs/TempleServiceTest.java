package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * J70: a member picks a temple service's spec and quantity, ticks 匿名 and takes part (立即参与): the
 * order is made for that many, anonymous, and the pay choice follows; with Alipay (installed on the
 * phone) the Alipay stand-in answers cancelled and the order stays unpaid.
 */
public class TempleServiceTest extends MemberAppTest {

    @Test
    public void takingPartMakesAnOrderThatStaysUnpaidWhenPaymentIsCancelled() throws Exception {
        signUp();
        run("tap 寺院", "wait");
        dismissGuide("点这里实景礼佛");
        run("tap 供灯祈福", "wait");
        assertShows("== FoshiTogetherActivity ==");
        assertShows("需支付：10.0元");
        run("tap 莲花灯一盏", "tap iv_add");
        assertShows("需支付：60.0元");
        run("tap 匿名");

        assertSaw(during("tap 立即参与", "wait", "tap 支付宝", "wait"), "toast: 支付已取消");
        JsonArray orders = serverOrders();
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals(1, order.get("status").getAsInt()); // unpaid
        JsonObject item = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1012, item.get("specId").getAsInt());
        assertEquals(2, item.get("buyNum").getAsInt());
        assertEquals(6000, item.get("price").getAsInt());
        assertTrue(order.get("anonymous").getAsBoolean());
        assertTrue(order.toString(), order.getAsJsonArray("payments").get(0).getAsString().startsWith("alipay"));
    }
}
