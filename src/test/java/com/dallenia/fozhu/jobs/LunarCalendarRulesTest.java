package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;

import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.manager.BuddhistManager;
import com.github.tibolte.agendacalendarview.c.LunarCalendar;
import com.quanetor.common.utils.GConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
 * The rules of the Buddhist calendar (CalendarActivity, the practice tab's header): the lunar date
 * of a solar date, and BuddhistManager's fasting days and feasts, whose lists differ in a leap
 * lunar month (a leap month's days use the *_m lists and carry no feasts).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LunarCalendarRulesTest {

    /** Fasting days by lunar day; in a leap month the 15th is a ten-day fast but no six-day fast. */
    private static final String EVENTS = "{\"ten_days\":[1,15],\"ten_days_m\":[15],\"six_days\":[15],\"six_days_m\":[],"
            + "\"su_wang_days\":[1,15],\"guan_yin_days\":[\"2/19\"],"
            + "\"sheng_dan_days\":[{\"name\":\"观世音菩萨圣诞\",\"localeDate\":\"2/19\"}],"
            + "\"gao_seng_days\":[],\"others\":[{\"name\":\"盂兰盆节\",\"localeDate\":\"7/15\"}]}";

    @Before
    public void phoneOnTheDevelopmentServer() throws Exception {
        // The app's storage before it starts: its environment is the development server, here a
        // closed port (BuddhistManager's own refresh finds no server and keeps the list given).
        File data = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.quanetor.shanzai-dataDir").toFile();
        File prefs = new File(data, "shared_prefs/share_pref_persist.xml");
        prefs.getParentFile().mkdirs();
        Files.write(prefs.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><int name=\"key_environment\" value=\"0\" /></map>\n").getBytes(StandardCharsets.UTF_8));
        GConstants.CGI_DEV = "http://localhost:9/";
        RuntimeEnvironment.getApplication();
    }

    /** Spring Festival (正月初一), 2000-2030. */
    private static final int[][] NEW_YEARS = {
            {2000, 2, 5}, {2001, 1, 24}, {2002, 2, 12}, {2003, 2, 1}, {2004, 1, 22}, {2005, 2, 9}, {2006, 1, 29},
            {2007, 2, 18}, {2008, 2, 7}, {2009, 1, 26}, {2010, 2, 14}, {2011, 2, 3}, {2012, 1, 23}, {2013, 2, 10},
            {2014, 1, 31}, {2015, 2, 19}, {2016, 2, 8}, {2017, 1, 28}, {2018, 2, 16}, {2019, 2, 5}, {2020, 1, 25},
            {2021, 2, 12}, {2022, 2, 1}, {2023, 1, 22}, {2024, 2, 10}, {2025, 1, 29}, {2026, 2, 17}, {2027, 2, 6},
            {2028, 1, 26}, {2029, 2, 13}, {2030, 2, 3}};

    /** The first day of a leap month: year, month, day, the lunar month it repeats. */
    private static final int[][] LEAP_MONTHS = {
            {2001, 5, 23, 4}, {2004, 3, 21, 2}, {2006, 8, 24, 7}, {2009, 6, 23, 5}, {2012, 5, 21, 4},
            {2014, 10, 24, 9}, {2017, 7, 23, 6}, {2020, 5, 23, 4}, {2023, 3, 22, 2}, {2025, 7, 25, 6}};

    @Test
    public void solarDatesBecomeTheirLunarDates() {
        LunarCalendar lunar = new LunarCalendar();
        for (int[] d : NEW_YEARS) {
            String at = d[0] + "-" + d[1] + "-" + d[2];
            lunar.setSolarDate(d[0], d[1], d[2], true);
            assertEquals(at, "1/1 false", lunar.getLunarMonth() + "/" + lunar.getLunarDay() + " " + lunar.isLeapMonth());
            assertEquals(at, d[0], lunar.getLunarYear());
            Calendar eve = date(d[0], d[1], d[2]);
            eve.add(Calendar.DAY_OF_MONTH, -1);
            lunar.setSolarDate(eve.get(Calendar.YEAR), eve.get(Calendar.MONTH), eve.get(Calendar.DAY_OF_MONTH), false);
            assertEquals(at, 12, lunar.getLunarMonth());
            assertEquals(at, d[0] - 1, lunar.getLunarYear());
        }
        for (int[] d : LEAP_MONTHS) {
            String at = d[0] + "-" + d[1] + "-" + d[2];
            lunar.setSolarDate(d[0], d[1], d[2], true);
            assertEquals(at, d[3] + "/1 true", lunar.getLunarMonth() + "/" + lunar.getLunarDay() + " " + lunar.isLeapMonth());
            lunar.setSolarDate(d[0], d[1], d[2] - 1, true);
            assertEquals(at, d[3] + " false", lunar.getLunarMonth() + " " + lunar.isLeapMonth());
        }
    }

    @Test
    public void aLeapMonthsDaysUseTheLeapLists() {
        BuddhistManager calendar = calendar();
        // 2023-03-06 is the 15th of the 2nd lunar month, 2023-04-05 the 15th of the leap 2nd month.
        assertEquals(Arrays.asList("十斋日", "六斋日", "朔望斋"), calendar.getZhaisByDate(date(2023, 3, 6)));
        assertEquals(Arrays.asList("十斋日", "朔望斋"), calendar.getZhaisByDate(date(2023, 4, 5)));
        // The 1st of the leap month: a su-wang fast, no ten-day fast (the leap list has no 1).
        assertEquals(Collections.singletonList("朔望斋"), calendar.getZhaisByDate(date(2023, 3, 22)));
    }

    @Test
    public void feastsFollowTheLunarDateButNotInALeapMonth() {
        BuddhistManager calendar = calendar();
        // 2023-03-10 is the 19th of the 2nd lunar month; 2023-04-09 the 19th of the leap 2nd month.
        assertEquals(Arrays.asList("观世音菩萨圣诞", "观音斋"), calendar.getEventsByDate(date(2023, 3, 10)));
        assertEquals(Collections.singletonList("观世音菩萨圣诞"), calendar.getDaysByDate(date(2023, 3, 10)));
        assertEquals(Collections.singletonList("观音斋"), calendar.getEventsByDate(date(2023, 4, 9)));
        assertEquals(Collections.emptyList(), calendar.getDaysByDate(date(2023, 4, 9)));
        // 2024-08-18 is the 15th of the 7th lunar month.
        assertEquals("十斋日、六斋日、朔望斋、盂兰盆节", calendar.getTitleByDate("2024-8-18", false));
        assertEquals("十斋日\n六斋日\n朔望斋\n盂兰盆节", calendar.getTitleByDate("2024-8-18", true));
    }

    private static BuddhistManager calendar() {
        BuddhistManager calendar = BuddhistManager.getInstance();
        calendar.setEventsJson(UserResponse.GetBuddhistCalendarEventListRsp.newBuilder().setEventList(EVENTS).build());
        return calendar;
    }

    private static Calendar date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }
}
