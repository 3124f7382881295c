/*
 * Shows a calendar with two views sharing one title: an agenda list and a scrolling month picker.
 * The right title button swaps them with vertical slide animations, and the title shows either
 * "year年month月" or just the year depending on which is visible. mCurrentCalendar tracks the date
 * the agenda view is on, fed by onScrollToDate, so a swap or a month pick starts from the latest
 * position. Opening the screen stores its time under KEY, which isAlreadyCreatedToday compares
 * against the start of today.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import butterknife.BindView;

import com.github.tibolte.agendacalendarview.AgendaCalendarView;
import com.github.tibolte.agendacalendarview.a.c;
import com.github.tibolte.agendacalendarview.c.a_2;
import com.github.tibolte.agendacalendarview.f;
import com.github.tibolte.agendacalendarview.g;
import com.quanetor.common.utils.GConstants;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.widget.CusTextView;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.fozhu.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import wgc.shuwoom.scrollercalendar.ScrollerCalendar;
import wgc.shuwoom.scrollercalendar.YearAdapter;
import wgc.shuwoom.scrollercalendar.d;

public class CalendarActivity extends TitleBarActivity implements g,d {
    private static final String LOG_TAG = "CalendarActivity";
    public static int maxYear = 20;
    public static String KEY = "key_calendar_is_created_today";

    @BindView(R.id.agenda_calendar_view)
    AgendaCalendarView mAgendaCalendarView;


    @BindView(R.id.pickerView)
    ScrollerCalendar mScrollerCalendar;

    @BindView(R.id.title_right_blue_btn)
    CusTextView mCurrentDate;

    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;

    /**
     * A stored time later than today's truncated time means the screen was opened today; the
     * default 0 means never opened, so it returns false.
     */
    public static boolean isAlreadyCreatedToday() {
        long time1 = SharePrefUtil.getLong(KEY, 0);
        long time2 = TimeUtil.getTruncateTimeToday();
        return time1 > time2;
    }


    Calendar mCurrentCalendar = Calendar.getInstance();

    /**
     * Fills in year and 1-based month; %02d pads the month, so Calendar month index 8 shows as
     * "09".
     */
    private String mFormat = "%s年%02d月";

    @Override
    public void onEvent(Message msg) {
        super.onEvent(msg);
        // Messages with what 3045 carry the year in arg1 and the month in arg2 and only update the
        // title.
        if (msg.what == 3045){
            setRightTxt(String.format(mFormat,msg.arg1,msg.arg2));
        }
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        changeView();
    }

    /**
     * Visibility decides direction: a hidden agenda slides in from above while the picker slides
     * up and hides, and the reverse also moves the picker to mCurrentCalendar. The title switches
     * between year-month and year-only to match.
     */
    void changeView(){
        if (mAgendaCalendarView.getVisibility() == View.GONE){
            mAgendaCalendarView.startAnimation(mShowAction);
            mAgendaCalendarView.setVisibility(View.VISIBLE);
            mScrollerCalendar.startAnimation(mHiddenAction);
            mScrollerCalendar.setVisibility(View.GONE);
            // Month is zero-based in Calendar, hence the +1.
            setRightTxt(String.format(mFormat,mCurrentCalendar.get(Calendar.YEAR),mCurrentCalendar.get(Calendar.MONTH)+1));
        }else {
            mAgendaCalendarView.startAnimation(mHiddenAction);
            mAgendaCalendarView.setVisibility(View.GONE);
            mScrollerCalendar.startAnimation(mShowAction);
            mScrollerCalendar.setVisibility(View.VISIBLE);
            mScrollerCalendar.a(mCurrentCalendar);
            setRightTxt(mCurrentCalendar.get(Calendar.YEAR)+"年");
        }
    }

    private void setRightTxt(String txt) {
        mCurrentDate.setText(txt);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_calendar;
    }

    public void onMonthOfYearSelected(int year, int month) {

    }

    @Override
    public void onMonthOfYearSelected(YearAdapter.CalendarMonth month) {
        changeView();
        int myear = month.getYear();
        int mmonth = month.getMonth();

        setRightTxt(String.format(mFormat,myear,mmonth+1));

        Calendar calendar = Calendar.getInstance();
        // Builds a date on the first day of the picked month (month still zero-based) to look up
        // the agenda position to jump to.
        calendar.set(myear,mmonth,1);
        c eventByPosition = f.a().b(calendar);
        a_2.a().a(new com.github.tibolte.agendacalendarview.c.c.d(eventByPosition.n(),true));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opening the screen clears the "opened" flag and records the current time, which is what
        // isAlreadyCreatedToday reads.
        SharePrefUtil.putBoolean("key_Calendar_opened",false);
        SharePrefUtil.putLong(KEY,System.currentTimeMillis());

        // Slides from one view-height above into place over 500 ms; the hide action runs the same
        // path in reverse.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF,0.0f);
        mShowAction.setDuration(500);

        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,-1.0f);
        mHiddenAction.setDuration(500);

        mScrollerCalendar.setController(this);



        List<c> mockList = f.a().f();

        List<com.github.tibolte.agendacalendarview.a.f> minMaxDate = f.a().g();

        List<com.github.tibolte.agendacalendarview.a.g> lunarCalendarDaos = f.a().e();

        mAgendaCalendarView.a(Locale.getDefault(),lunarCalendarDaos, minMaxDate, mockList, this);
        mAgendaCalendarView.a(new com.github.tibolte.agendacalendarview.b.d());

        mAgendaCalendarView.a(new com.github.tibolte.agendacalendarview.b.a_2());
    }

    @Override
    public void onDaySelected(com.github.tibolte.agendacalendarview.a.f day) {
    }

    @Override
    public void onEventSelected(c event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the enter-calendar analytics event each time the screen comes to the front.
        MobclickAgent.a(this, GConstants.Event.E_Enter_Calendar);
    }

    @Override
    public void onScrollToDate(Calendar calendar) {
        // Stored so later view swaps and picker positioning start from the date scrolled to.
        mCurrentCalendar = calendar;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        setRightTxt(String.format(mFormat,year,month+1));
    }

}
