package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * J72: the order list (chanzai://order, from the order's message) lists the member's unpaid order
 * under 待支付; paying it with WeChat (installed on the phone) comes back cancelled from the WeChat
 * Pay stand-in, so the order stays unpaid.
 */
public class OrdersTest extends MemberAppTest {

    @Test
    public void anUnpaidOrderIsListedAndPayingItWithWeChatComesBackCancelled() throws Exception {
        signUp();
        orderALamp();
        openOrdersFromTheMessage();
        assertShows("待支付");
        assertShows("酥油灯一盏");
        assertShows("¥10.00");

        assertSaw(during("tap 去支付", "wait", "tap 微信支付", "wait"), "toast: 支付已取消");
        JsonObject order = serverOrders().get(0).getAsJsonObject();
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(order.toString(), 1, order.getAsJsonArray("payments").size());
        assertShows("去支付");
    }
}
