/* Stand-in for the event model of AgendaCalendarView (models.CalendarEvent, shrunk to a.c): one
 * event instance on one day of the agenda, as the calendar views and the picker controller see it.
 * n() = getDayReference. The fork's real-named a.CalendarEvent extends it. */
package com.github.tibolte.agendacalendarview.a;

import java.util.Calendar;

public interface c {

    void setPlaceholder(boolean placeholder);

    /** An "no events" line standing for a day without events. */
    boolean isPlaceholder();

    String getTitle();

    void setTitle(String title);

    String getLocation();

    void setLocation(String location);

    Calendar getStartTime();

    Calendar getEndTime();

    /** The day this instance is shown on. */
    Calendar getInstanceDay();

    void setInstanceDay(Calendar instanceDay);

    /** The calendar day this instance belongs to. */
    f n();

    void setDayReference(f day);

    g getWeekReference();

    void setWeekReference(g week);

    c copy();
}
