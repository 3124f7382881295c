/* Stand-in for Events of AgendaCalendarView (com.github.tibolte.agendacalendarview.utils.Events,
 * shrunk to c.c): the events sent on the calendar's bus (c.a_2). */
package com.github.tibolte.agendacalendarview.c;

import com.github.tibolte.agendacalendarview.a.f;

public class c {

    /**
     * DayClickedEvent: a day was picked. The agenda scrolls to it; with scrollCalendar the
     * calendar grid also moves to the day's month (a pick from outside the grid, e.g. the month
     * picker).
     */
    public static class d {
        private final f mDay;
        private final boolean mScrollCalendar;

        public d(f day, boolean scrollCalendar) {
            mDay = day;
            mScrollCalendar = scrollCalendar;
        }

        public f getDay() {
            return mDay;
        }

        public boolean isScrollCalendar() {
            return mScrollCalendar;
        }
    }
}
