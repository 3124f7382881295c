package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import org.junit.Test;

/**
 * J77: once signed in, the app is connected to RongCloud (its stand-in fetches from the server
 * stand-in) with the token the server gave it. The server sends each message-centre message as a
 * system message: a new order is notified, and tapping the notification opens its link, the order
 * list. At the reminder time set in 提醒设置 the dedication reminder comes with the 回向文.
 */
public class PushedNoticeTest extends MemberAppTest {

    @Test
    public void aNewOrderAndTheDedicationReminderAreNotified() throws Exception {
        signUp();
        orderALamp();
        String no = serverOrders().get(0).getAsJsonObject().get("no").getAsString();
        Notification order = notificationBy("消息中心", System.currentTimeMillis() + 10_000);
        assertNotNull("no notification of the order", order);
        String text = String.valueOf(order.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("已生成，待支付") && text.contains(no));
        assertShows("notification: 消息中心 / ");
        tapNotification("消息中心");
        assertShows("== OrderActivity ==");
        assertShows("酥油灯一盏");

        run("back", "tap 我的", "wait", "swipe up", "tap to_setting", "wait", "tap 提醒设置", "wait");
        long time = setReminderTimeAhead();

        Notification reminder = notificationBy("回向提醒", time + 20_000);
        assertNotNull("no dedication reminder", reminder);
        assertTrue(String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("愿以此功德"));
    }
}
