package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 提醒设置's switches: 定时提醒 shows its time row only while on, and while it is off no dedication
 * reminder comes at that time; 完成目标提醒 shows its beads/phone choices only while on; the screen
 * opens again with the saved state.
 */
public class ReminderSwitchesTest extends MemberAppTest {

    @Test
    public void switchesHideTheirRowsAndTheDedicationReminderFollowsItsSwitch() throws Exception {
        signUp();
        run("tap 我的", "wait", "swipe up", "tap to_setting", "wait", "tap 提醒设置", "wait");
        long time = setReminderTimeAhead();
        run("tap setting_switch_voice", "wait");
        assertFalse(screen(), screen().contains("提醒时间"));
        assertTrue(serverState().contains("\\\"hxw_switch\\\":false"));
        assertNull(notificationBy("回向提醒", time + 10_000));

        run("tap setting_switch_voice", "wait");
        assertShows("提醒时间");
        assertShows("佛珠震动");
        run("tap setting_notify_type", "wait");
        assertFalse(screen(), screen().contains("佛珠震动"));
        run("back", "tap 提醒设置", "wait");
        assertShows("#setting_notify_type [ ]");
        assertShows("#setting_switch_voice [x]");
        assertFalse(screen(), screen().contains("佛珠震动"));
    }
}
