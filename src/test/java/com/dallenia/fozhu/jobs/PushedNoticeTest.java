package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import com.dallenia.fozhu.manager.MessageManager;

import org.junit.Test;

/**
 * J77: once signed in, the app is connected to RongCloud with the token the server gave it; a
 * notice RongCloud delivers shows as a notification, and tapping it opens the notice's link, here
 * the order it is about (chanzai://orderDetail?id=).
 */
public class PushedNoticeTest extends MemberAppTest {

    @Test
    public void aDeliveredNoticeIsNotifiedAndOpensItsLink() throws Exception {
        signUp();
        orderALamp();
        int id = serverOrders().get(0).getAsJsonObject().get("id").getAsInt();
        assertTrue("not connected to RongCloud", receiveImMessage(MessageManager.ID_FL, "善缘通知",
                "您的善缘尚未支付", "chanzai://orderDetail?id=" + id));
        run("wait");
        assertShows("notification: 善缘通知 / 您的善缘尚未支付");
        tapNotification("善缘通知");
        assertShows("== OrderDetailActivity ==");
        assertShows("善缘号：" + serverOrders().get(0).getAsJsonObject().get("no").getAsString());
    }
}
