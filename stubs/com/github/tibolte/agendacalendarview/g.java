/* Stand-in for CalendarPickerController of AgendaCalendarView (shrunk to
 * com.github.tibolte.agendacalendarview.g): what the host screen hears from the calendar. */
package com.github.tibolte.agendacalendarview;

import com.github.tibolte.agendacalendarview.a.c;
import com.github.tibolte.agendacalendarview.a.f;

import java.util.Calendar;

public interface g {

    /** A day of the calendar grid was tapped. */
    void onDaySelected(f day);

    /** An event line of the agenda was tapped. */
    void onEventSelected(c event);

    /** The agenda scrolled so that its first visible line is on another day. */
    void onScrollToDate(Calendar calendar);
}
