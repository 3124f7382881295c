/* Stand-in for BaseCalendarEvent of AgendaCalendarView
 * (com.github.tibolte.agendacalendarview.a.BaseCalendarEvent): a plain event with title,
 * description, location, colour and start/end days; the empty one is the "no events" template. */
package com.github.tibolte.agendacalendarview.a;

import java.util.Calendar;

public class BaseCalendarEvent implements CalendarEvent {

    private String mTitle;
    private String mDescription;
    private String mLocation;
    private int mColor;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private boolean mAllDay;
    private boolean mPlaceholder;
    private Calendar mInstanceDay;
    private f mDayReference;
    private g mWeekReference;

    public BaseCalendarEvent() {
    }

    public BaseCalendarEvent(String title, String description, String location, int color,
                             Calendar startTime, Calendar endTime, boolean allDay) {
        mTitle = title;
        mDescription = description;
        mLocation = location;
        mColor = color;
        mStartTime = startTime;
        mEndTime = endTime;
        mAllDay = allDay;
    }

    /** Copy constructor: the same event, without its day instance. */
    protected BaseCalendarEvent(BaseCalendarEvent other) {
        this(other.mTitle, other.mDescription, other.mLocation, other.mColor, other.mStartTime,
                other.mEndTime, other.mAllDay);
        mPlaceholder = other.mPlaceholder;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getColor() {
        return mColor;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    @Override
    public void setPlaceholder(boolean placeholder) {
        mPlaceholder = placeholder;
    }

    @Override
    public boolean isPlaceholder() {
        return mPlaceholder;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getLocation() {
        return mLocation;
    }

    @Override
    public void setLocation(String location) {
        mLocation = location;
    }

    @Override
    public Calendar getStartTime() {
        return mStartTime;
    }

    @Override
    public Calendar getEndTime() {
        return mEndTime;
    }

    @Override
    public Calendar getInstanceDay() {
        return mInstanceDay;
    }

    @Override
    public void setInstanceDay(Calendar instanceDay) {
        mInstanceDay = instanceDay;
    }

    @Override
    public f n() {
        return mDayReference;
    }

    @Override
    public void setDayReference(f day) {
        mDayReference = day;
    }

    @Override
    public g getWeekReference() {
        return mWeekReference;
    }

    @Override
    public void setWeekReference(g week) {
        mWeekReference = week;
    }

    @Override
    public BaseCalendarEvent copy() {
        return new BaseCalendarEvent(this);
    }
}
