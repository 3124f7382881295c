package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J76: 设置 → 提醒设置: the daily target is edited in the number editor (at most 9 digits: a longer
 * input is cut) and a fasting-day switch is turned off; both are shown and saved on the server
 * (UpdateUserConfig).
 */
public class ReminderSettingsTest extends MemberAppTest {

    @Test
    public void theDailyTargetAndASwitchAreSavedOnTheServer() throws Exception {
        signUp();
        run("tap 我的", "wait", "swipe up", "tap to_setting", "wait", "tap 提醒设置", "wait");
        assertShows("== NotifySettingActivity ==");
        assertShows("\"108\"");
        run("tap 每日目标", "wait");
        assertShows("== CommonEditActivity ==");
        run("type emoji_et 123456789012");
        assertShows("#emoji_et \"123456789\"");
        assertShows("#emoji_number \"0\"");
        run("tap 保存", "wait");
        assertShows("== NotifySettingActivity ==");
        assertShows("#ctv_evertyday_target \"123456789\"");
        run("tap setting_lzr", "wait");
        assertShows("#setting_lzr [ ]");
        String state = serverState();
        assertTrue(state, state.contains("\\\"everyday_target\\\":123456789"));
        assertTrue(state, state.contains("\\\"LZR\\\":false"));
    }
}
