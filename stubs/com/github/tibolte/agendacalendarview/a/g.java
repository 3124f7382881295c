/* Stand-in for the week model of AgendaCalendarView (models.WeekItem, shrunk to a.g): one row of
 * seven days of the calendar grid. */
package com.github.tibolte.agendacalendarview.a;

import java.util.List;

public class g {

    private final List<f> mDays;

    public g(List<f> days) {
        mDays = days;
    }

    public List<f> getDayItems() {
        return mDays;
    }
}
