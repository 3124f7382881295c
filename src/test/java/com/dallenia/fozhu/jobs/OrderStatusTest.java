package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Orders by status: a free service needs no payment (its done page opens at once) and is in
 * progress, a priced one waits for payment; each order tab lists only its own status, 全部 lists
 * both, and an order in progress can't be deleted.
 */
public class OrderStatusTest extends MemberAppTest {

    @Test
    public void eachTabListsItsStatusAndAnOrderInProgressIsNotDeleted() throws Exception {
        signUp();
        run("tap 寺院", "wait");
        dismissGuide("点这里实景礼佛");
        run("tap 超度法会", "wait", "tap temple_name", "wait", "tap 随喜登记", "wait");
        run("tap 立即参与", "wait");
        assertShows("== BrowserActivity ==");
        assertShows("善缘结果");
        assertEquals(2, serverOrders().get(0).getAsJsonObject().get("status").getAsInt());
        run("back", "back");
        orderALamp();
        openOrdersFromTheMessage();

        assertShows("#od_name \"供灯");
        assertFalse(screen(), screen().contains("#od_name \"随喜登记"));
        run("tap 处理中", "wait");
        assertShows("随喜登记");
        assertFalse(screen(), screen().contains("#od_name \"供灯"));
        assertFalse(screen(), screen().contains("去支付"));
        run("tap 已完成", "wait");
        assertShows("暂无数据");
        run("tap 全部", "wait");
        assertShows("随喜登记");
        assertShows("#od_name \"供灯");

        run("tap 随喜登记", "wait", "tap 删除订单", "wait");
        assertSaw(during("tap 删除", "wait"), "toast: 处理中的善缘不能删除");
        assertShows("== OrderDetailActivity ==");
        assertFalse(serverOrders().get(0).getAsJsonObject().get("deleted").getAsBoolean());
    }
}
