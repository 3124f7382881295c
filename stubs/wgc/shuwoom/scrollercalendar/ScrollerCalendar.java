/* Stand-in for ScrollerCalendar (wgc.shuwoom.scrollercalendar.ScrollerCalendar): a vertical list
 * of years, each showing its twelve months as small month grids; tapping a month reports it to the
 * controller. a(Calendar) scrolls to the calendar's year and marks its month. The years run from
 * YEARS_BEFORE before the current year to YEARS_AFTER after it (the years the agenda calendar
 * covers). */
package wgc.shuwoom.scrollercalendar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.Calendar;

public class ScrollerCalendar extends RecyclerView {

    public static final int YEARS_BEFORE = 10;
    public static final int YEARS_AFTER = 10;

    private final LinearLayoutManager mLayoutManager;
    private YearAdapter mAdapter;

    public ScrollerCalendar(Context context) {
        this(context, null);
    }

    public ScrollerCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context);
        setLayoutManager(mLayoutManager);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(0xFFFFFFFF);
    }

    public void setController(d controller) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        mAdapter = new YearAdapter(getContext(), controller, thisYear - YEARS_BEFORE, thisYear + YEARS_AFTER);
        setAdapter(mAdapter);
        mLayoutManager.scrollToPositionWithOffset(YEARS_BEFORE, 0);
    }

    /** Scrolls to the year of the calendar and marks its month. */
    public void a(Calendar calendar) {
        if (mAdapter == null) {
            return;
        }
        YearAdapter.CalendarMonth month = new YearAdapter.CalendarMonth(calendar);
        mAdapter.setSelectedMonth(month);
        int position = mAdapter.positionOf(month.getYear());
        if (position >= 0) {
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }
}
