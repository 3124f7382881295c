package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * J73: an order row opens the order's details: its number is copied with a tap, 联系寺院 dials the
 * temple, and 删除订单 (confirmed) deletes it on the server and refreshes the list.
 */
public class OrderDetailTest extends MemberAppTest {

    @Test
    public void theDetailCopiesTheNumberDialsTheTempleAndDeletesTheOrder() throws Exception {
        signUp();
        orderALamp();
        openOrdersFromTheMessage();
        run("tap 酥油灯一盏", "wait");
        assertShows("== OrderDetailActivity ==");
        JsonObject order = serverOrders().get(0).getAsJsonObject();
        String no = order.get("no").getAsString();
        assertShows("善缘号：" + no);
        assertShows("待支付");

        assertSaw(during("tap od_no"), "toast: 善缘号复制成功。");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(no, clipboard.getText().toString());
        assertSaw(during("tap 联系寺院"), "tel:0571-00000001");

        run("tap 删除订单", "wait");
        assertShows("删除后将无法找回该善缘内容，确认继续删除？");
        run("tap 删除", "wait");
        assertShows("== OrderActivity ==");
        assertShows("暂无数据");
        assertTrue(serverOrders().get(0).getAsJsonObject().get("deleted").getAsBoolean());
    }
}
