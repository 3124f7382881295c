/* Stand-in for the lunar date text helper of the customised AgendaCalendarView fork
 * (com.github.tibolte.agendacalendarview.c.e): a(year, month, day, isDay) converts a solar date
 * (month 1-12) and gives its lunar day ("初八") or, without isDay, its lunar month ("四月");
 * a() gives the lunar month of the date converted last. */
package com.github.tibolte.agendacalendarview.c;

public class e {

    private final LunarCalendar mLunar = new LunarCalendar();

    public String a(int year, int month, int day, boolean isDay) {
        mLunar.setSolarDate(year, month, day, true);
        return isDay ? mLunar.getDayName() : mLunar.getMonthName();
    }

    public String a() {
        return mLunar.getMonthName();
    }
}
