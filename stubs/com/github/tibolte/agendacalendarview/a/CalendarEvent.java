/* Stand-in for CalendarEvent of the customised AgendaCalendarView fork
 * (com.github.tibolte.agendacalendarview.a.CalendarEvent): the event type the app builds and hands
 * to CalendarManager.loadEvents; an event instance of the agenda (a.c). */
package com.github.tibolte.agendacalendarview.a;

public interface CalendarEvent extends c {

    @Override
    CalendarEvent copy();
}
