package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.quanetor.common.utils.GConstants;

import org.junit.Test;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.LocalDate;

import standin.server.Main;

/**
 * Issue 17: a work added to the practice list, its count and its targets outlive a restart of
 * the server: a new server on the same data folder answers the app with them.
 */
public class PracticeKeptTest extends PracticeTest {

    @Test
    public void theServerKeepsThePracticeList() throws Exception {
        practiceTab();
        addWork("经典", "般若波罗蜜多心经");
        run("tap 般若波罗蜜多心经", "wait", "tap 计数", "tap 手动计数器", "wait", "tap zhuzhu", "tap zhuzhu", "tap 保存", "wait");
        run("tap 目标", "wait", "tap targetDay", "type 108 54", "tap 确认", "tap 完成", "wait");
        assertShows("#counttoday \"2\"");

        // The server stops and starts again on its data folder; the app reaches it at its new address.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String base = "http://localhost:" + port + "/";
        Main.start("localhost", port, serverData, Paths.get("stubs/server/data.json"), base);
        GConstants.CGI_DEV = base;

        run("tap title_right_img", "tap 修行记录", "wait");
        assertShows(LocalDate.now().toString());
        assertShows("\"2\"");
        // A change the restarted server saves: its state still holds the work as it was set.
        run("back", "wait", "back", "wait");
        run("tap " + swipeMenu("南无阿弥陀佛").get(0), "wait");
        JsonObject work = serverWork("般若波罗蜜多心经");
        assertEquals(54, work.get("everydayTarget").getAsInt());
        assertEquals(2, serverToday("般若波罗蜜多心经"));
        assertShows("#tv_today_num \"54\"");
    }
}
