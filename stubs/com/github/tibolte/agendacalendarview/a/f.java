/* Stand-in for the day model of AgendaCalendarView (models.DayItem, shrunk to a.f): one day of the
 * calendar grid, with its lunar date. */
package com.github.tibolte.agendacalendarview.a;

import java.util.Calendar;
import java.util.Date;

public class f {

    private final Date mDate;
    private final int mValue;
    private final int mMonth;
    private final int mYear;
    private final boolean mFirstDayOfTheMonth;
    private final String mLunarText;
    private boolean mSelected;
    private boolean mHasEvents;

    public f(Calendar day, String lunarText) {
        mDate = day.getTime();
        mValue = day.get(Calendar.DAY_OF_MONTH);
        mMonth = day.get(Calendar.MONTH);
        mYear = day.get(Calendar.YEAR);
        mFirstDayOfTheMonth = mValue == 1;
        mLunarText = lunarText;
    }

    public Date getDate() {
        return mDate;
    }

    /** Day of the month. */
    public int getValue() {
        return mValue;
    }

    /** 0-11. */
    public int getMonth() {
        return mMonth;
    }

    public int getYear() {
        return mYear;
    }

    public boolean isFirstDayOfTheMonth() {
        return mFirstDayOfTheMonth;
    }

    /** The lunar day ("初八"), or the lunar month ("四月") on its first day. */
    public String getLunarText() {
        return mLunarText;
    }

    public boolean isToday() {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) == mMonth
                && today.get(Calendar.DAY_OF_MONTH) == mValue;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean hasEvents() {
        return mHasEvents;
    }

    public void setHasEvents(boolean hasEvents) {
        mHasEvents = hasEvents;
    }

    /** yyyymmdd, the key the manager indexes days by. */
    public int getKey() {
        return mYear * 10000 + (mMonth + 1) * 100 + mValue;
    }
}
