package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallenia.fozhu.manager.MessageManager;

import org.junit.Test;

/**
 * 提醒设置's switches: 定时提醒 shows its time row only while on, and while it is off the dedication
 * reminders RongCloud delivers are dropped (on again, they are notified); 完成目标提醒 shows its
 * beads/phone choices only while on; the screen opens again with the saved state.
 */
public class ReminderSwitchesTest extends MemberAppTest {

    @Test
    public void switchesHideTheirRowsAndTheDedicationReminderFollowsItsSwitch() throws Exception {
        signUp();
        run("tap 我的", "wait", "swipe up", "tap to_setting", "wait", "tap 提醒设置", "wait");
        assertShows("提醒时间");
        run("tap setting_switch_voice", "wait");
        assertFalse(screen(), screen().contains("提醒时间"));
        assertTrue(serverState().contains("\\\"hxw_switch\\\":false"));
        assertTrue(receiveImMessage(MessageManager.ID_HXW, "回向提醒", "该回向了", "chanzai://setting"));
        run("wait");
        assertEquals(0, notifications().size());

        run("tap setting_switch_voice", "wait");
        assertShows("提醒时间");
        assertTrue(receiveImMessage(MessageManager.ID_HXW, "回向提醒", "该回向了", "chanzai://setting"));
        run("wait");
        assertEquals(1, notifications().size());

        assertShows("佛珠震动");
        run("tap setting_notify_type", "wait");
        assertFalse(screen(), screen().contains("佛珠震动"));
        run("back", "tap 提醒设置", "wait");
        assertShows("#setting_notify_type [ ]");
        assertShows("#setting_switch_voice [x]");
        assertFalse(screen(), screen().contains("佛珠震动"));
    }
}
