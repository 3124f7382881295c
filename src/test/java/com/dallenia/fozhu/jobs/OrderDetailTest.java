package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import standin.server.Temple;

/**
 * J73: an order row opens the order's details: its number is copied with a tap, 联系寺院 dials the
 * temple, 反馈 shows the temple's feedback pictures in the gallery, a swipe pages to the next, an
 * order the temple finished opens its 功德证书 and 牌位 pages, and 删除订单 (confirmed) deletes it on
 * the server (no longer counted in its assembly) and refreshes the list.
 */
public class OrderDetailTest extends MemberAppTest {

    @Test
    public void theDetailCopiesTheNumberDialsTheTempleAndDeletesTheOrder() throws Exception {
        signUp();
        orderALamp();
        String lamp = base + "img/feedback-lamp.png";
        String hall = base + "img/feedback-hall.png";
        Temple.feedback(store, lamp + "," + hall);
        Temple.finish(store);
        openOrdersFromTheMessage();
        run("tap 已完成", "wait", "tap 酥油灯一盏", "wait");
        assertShows("== OrderDetailActivity ==");
        JsonObject order = serverOrders().get(0).getAsJsonObject();
        String no = order.get("no").getAsString();
        assertShows("善缘号：" + no);
        assertShows("已完成");

        assertSaw(during("tap od_no"), "toast: 善缘号复制成功。");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(no, clipboard.getText().toString());
        assertSaw(during("tap 联系寺院"), "tel:0571-00000001");

        run("tap 反馈", "wait");
        assertShows("== GalleryActivity ==");
        assertShowsPicture(lamp);
        run("swipe left", "wait");
        assertShowsPicture(hall);
        run("back", "wait");
        run("tap 功德证书", "wait");
        assertShows("#title_bar_text \"功德证书\"");
        run("back", "wait", "tap 牌位", "wait");
        assertShows("#title_bar_text \"牌位\"");
        run("back", "wait");

        run("tap 删除订单", "wait");
        assertShows("删除后将无法找回该善缘内容，确认继续删除？");
        run("tap 删除", "wait");
        assertShows("== OrderActivity ==");
        assertShows("暂无数据");
        assertTrue(serverOrders().get(0).getAsJsonObject().get("deleted").getAsBoolean());
        // The lamp's assembly counts its participants without the deleted order.
        run("back", "wait", "back", "wait", "tap 寺院", "wait", "swipe up", "tap morefh", "wait");
        assertShows("新春祈福法会");
        assertShows("已有30人参与");
    }

    /** The screen's left edge, half way down, has the colour of the picture's. */
    private void assertShowsPicture(String url) throws Exception {
        BufferedImage picture = ImageIO.read(new URL(url));
        BufferedImage screen = shot();
        int expected = picture.getRGB(2, picture.getHeight() / 2);
        int seen = screen.getRGB(2, screen.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(url + ": " + Integer.toHexString(seen),
                    Math.abs((expected >> shift & 0xFF) - (seen >> shift & 0xFF)) < 24);
        }
    }
}
