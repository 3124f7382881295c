/* Stand-in for DetailedCalendarEvent of the customised AgendaCalendarView fork
 * (com.github.tibolte.agendacalendarview.a.DetailedCalendarEvent): an event that also carries a
 * link to its activity page, a picture and a tag (the lunar date the manager gives for its day). */
package com.github.tibolte.agendacalendarview.a;

import java.util.Calendar;

public class DetailedCalendarEvent extends BaseCalendarEvent {

    private final String mActivityLink;
    private final String mImgUrl;
    private String mEventTag;

    public DetailedCalendarEvent(String title, String description, String location, int color,
                                 Calendar startTime, Calendar endTime, boolean allDay,
                                 String activityLink, String imgUrl) {
        super(title, description, location, color, startTime, endTime, allDay);
        mActivityLink = activityLink;
        mImgUrl = imgUrl;
    }

    private DetailedCalendarEvent(DetailedCalendarEvent other) {
        super(other);
        mActivityLink = other.mActivityLink;
        mImgUrl = other.mImgUrl;
        mEventTag = other.mEventTag;
    }

    public String getActivityLink() {
        return mActivityLink;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public String getEventTag() {
        return mEventTag;
    }

    public void setEventTag(String eventTag) {
        mEventTag = eventTag;
    }

    /** The day this event is shown on (setInstanceDay). */
    public void setInstanceDate(Calendar date) {
        setInstanceDay(date);
    }

    @Override
    public DetailedCalendarEvent copy() {
        return new DetailedCalendarEvent(this);
    }
}
