/* Stand-in for ScrollerCalendarController of ScrollerCalendar (shrunk to
 * wgc.shuwoom.scrollercalendar.d): hears the month picked in the year list. */
package wgc.shuwoom.scrollercalendar;

public interface d {

    void onMonthOfYearSelected(YearAdapter.CalendarMonth month);
}
