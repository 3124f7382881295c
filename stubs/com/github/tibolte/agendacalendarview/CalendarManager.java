/* Stand-in for CalendarManager of the customised AgendaCalendarView fork
 * (com.github.tibolte.agendacalendarview.CalendarManager), the name the app's BuddhistManager uses:
 * hands the app's events and event tags on to the calendar's manager (f). */
package com.github.tibolte.agendacalendarview;

import com.github.tibolte.agendacalendarview.a.BaseCalendarEvent;
import com.github.tibolte.agendacalendarview.a.CalendarEvent;

import java.util.List;

public class CalendarManager {

    private static CalendarManager sInstance;

    public static synchronized CalendarManager getInstance() {
        if (sInstance == null) {
            sInstance = new CalendarManager();
        }
        return sInstance;
    }

    /** Fills every day of the calendar with its events, or with a copy of noEvent. */
    public void loadEvents(List<CalendarEvent> eventList, BaseCalendarEvent noEvent) {
        f.a().loadEvents(eventList, noEvent);
    }

    /** The tag of an event on a "year-month-day" day: the day's lunar date. */
    public String getEventTag(String date) {
        return f.a().eventTag(date);
    }
}
