package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J40: the practice tab's header shows today's lunar month and day and the solar date; it opens
 * the Buddhist calendar: a month grid with the lunar days and the agenda with the server's
 * events; the title's month button switches to the year/month picker and a month picked there
 * brings the agenda and the grid to it, and a day then tapped on the grid brings the agenda to the
 * day. (The lunar conversion itself: LunarCalendarRulesTest.)
 */
public class CalendarTest extends PracticeTest {

    @Test
    public void theCalendarShowsLunarDaysAndEvents() throws Exception {
        practiceTab();
        Calendar now = Calendar.getInstance();
        String month = shown("tv_nongli_month");
        String day = shown("tv_nongli_day");
        assertTrue(month, month.matches("闰?(正|二|三|四|五|六|七|八|九|十|冬|腊)月"));
        assertTrue(day, day.matches("初[一二三四五六七八九十]|十[一二三四五六七八九]|二十|廿[一二三四五六七八九]|三十"));
        assertShows("公历 " + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日");

        run("tap tv_nongli_day", "wait");
        assertShows("== CalendarActivity ==");
        assertShows(String.format(Locale.ROOT, "#title_right_blue_btn \"%d年%02d月\"",
                now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
        // The agenda starts today, with the lunar day the header showed.
        assertShows("\"" + now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH) + " " + day + "\"");

        // The server's event on the first day of the lunar year 2027 (2027-2-6).
        run("tap title_right_blue_btn", "wait");
        assertShows("#title_right_blue_btn \"" + now.get(Calendar.YEAR) + "年\"");
        run("tap " + monthInPicker("2027年", "2月"));
        assertShows("#title_right_blue_btn \"2027年02月\"");
        assertShows("新春祈福法会");
        // and the month grid: its first week starts on 2027-1-31 (lunar 廿四)
        assertTrue(screen(), Pattern.compile("TextView \"31\"\\s+TextView \"廿四\"").matcher(screen()).find());
        // A day of the grid tapped next (the picker has slid away): the agenda goes to it, in the same month.
        Matcher eleventh = Pattern.compile("\\(tap (\\d+,\\d+)\\)\\s+TextView \"11\"\\s+TextView \"初六\"")
                .matcher(screen());
        assertTrue(screen(), eleventh.find());
        run("tap " + eleventh.group(1), "wait");
        assertShows("#title_right_blue_btn \"2027年02月\"");
        assertShows("\"Thu 初六\"");
    }

    /** The text of the view with that id on the screen. */
    private String shown(String id) {
        Matcher m = Pattern.compile("#" + id + " \"([^\"]*)\"").matcher(screen());
        if (!m.find()) {
            throw new AssertionError("no " + id + " on the screen:\n" + screen());
        }
        return m.group(1);
    }

    /** The x,y of a month cell under a year's heading in the picker. */
    private String monthInPicker(String year, String month) {
        String[] lines = screen().split("\n");
        boolean inYear = false;
        String cell = null;
        for (String line : lines) {
            if (line.contains("TextView \"" + year + "\"")) {
                inYear = true;
            }
            Matcher m = Pattern.compile("\\(tap (\\d+,\\d+)\\)").matcher(line);
            if (m.find()) {
                cell = m.group(1);
            }
            if (inYear && line.trim().equals("TextView \"" + month + "\"")) {
                return cell;
            }
        }
        throw new AssertionError("no " + year + " " + month + " in the picker:\n" + screen());
    }
}
