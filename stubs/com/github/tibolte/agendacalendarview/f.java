/* Stand-in for the CalendarManager of the customised AgendaCalendarView fork (shrunk to
 * com.github.tibolte.agendacalendarview.f): holds the calendar's weeks and days and the event
 * instances of every day (events from loadEvents, a "no events" line on a day without any).
 * a() = getInstance, j() = build the calendar, b() = locale, e() = weeks, g() = days,
 * f() = event instances, b(Calendar) = the first event instance of a day.
 * The calendar covers whole years from YEARS_BEFORE years before the current one to YEARS_AFTER
 * years after it (the same years the month picker ScrollerCalendar offers). */
package com.github.tibolte.agendacalendarview;

import android.os.Handler;
import android.os.Looper;

import com.github.tibolte.agendacalendarview.a.BaseCalendarEvent;
import com.github.tibolte.agendacalendarview.a.CalendarEvent;
import com.github.tibolte.agendacalendarview.a.c;
import com.github.tibolte.agendacalendarview.c.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class f {

    public static final int YEARS_BEFORE = 10;
    public static final int YEARS_AFTER = 10;

    static final String NO_EVENTS = "无活动";

    private static f sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mListeners = new CopyOnWriteArrayList<>();

    private Locale mLocale = Locale.getDefault();
    private List<com.github.tibolte.agendacalendarview.a.g> mWeeks = new ArrayList<>();
    private List<com.github.tibolte.agendacalendarview.a.f> mDays = new ArrayList<>();
    private Map<Integer, com.github.tibolte.agendacalendarview.a.f> mDayByKey = new HashMap<>();

    private List<? extends CalendarEvent> mSourceEvents = new ArrayList<>();
    private CalendarEvent mNoEvent = new BaseCalendarEvent();
    /** Event instances and, per day key, the index of the day's first instance. */
    private volatile Instances mInstances = new Instances(new ArrayList<c>(), new HashMap<Integer, Integer>());

    public static synchronized f a() {
        if (sInstance == null) {
            sInstance = new f();
        }
        return sInstance;
    }

    public Locale b() {
        return mLocale;
    }

    /** Builds the weeks and days of the calendar and fills them with the events loaded so far. */
    public void j() {
        Locale locale = Locale.getDefault();
        Calendar cal = Calendar.getInstance(locale);
        int thisYear = cal.get(Calendar.YEAR);
        Calendar end = Calendar.getInstance(locale);
        end.clear();
        end.set(thisYear + YEARS_AFTER + 1, Calendar.JANUARY, 1);
        cal.clear();
        cal.set(thisYear - YEARS_BEFORE, Calendar.JANUARY, 1);
        // the grid starts on the first day of the week holding the first day
        while (cal.get(Calendar.DAY_OF_WEEK) != cal.getFirstDayOfWeek()) {
            cal.add(Calendar.DATE, -1);
        }
        LunarCalendar lunar = new LunarCalendar();
        List<com.github.tibolte.agendacalendarview.a.g> weeks = new ArrayList<>();
        List<com.github.tibolte.agendacalendarview.a.f> days = new ArrayList<>();
        Map<Integer, com.github.tibolte.agendacalendarview.a.f> byKey = new HashMap<>();
        while (cal.before(end)) {
            List<com.github.tibolte.agendacalendarview.a.f> weekDays = new ArrayList<>(7);
            for (int i = 0; i < 7; i++) {
                lunar.setSolarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), false);
                String lunarText = lunar.getLunarDay() == 1 ? lunar.getMonthName() : lunar.getDayName();
                com.github.tibolte.agendacalendarview.a.f day = new com.github.tibolte.agendacalendarview.a.f(cal, lunarText);
                weekDays.add(day);
                days.add(day);
                byKey.put(day.getKey(), day);
                cal.add(Calendar.DATE, 1);
            }
            weeks.add(new com.github.tibolte.agendacalendarview.a.g(weekDays));
        }
        synchronized (this) {
            mLocale = locale;
            mWeeks = weeks;
            mDays = days;
            mDayByKey = byKey;
        }
        rebuild();
    }

    /** The weeks of the calendar. */
    public List<com.github.tibolte.agendacalendarview.a.g> e() {
        return mWeeks;
    }

    /** The event instances, day by day in date order. */
    public List<c> f() {
        return mInstances.events;
    }

    /** The days of the calendar. */
    public List<com.github.tibolte.agendacalendarview.a.f> g() {
        return mDays;
    }

    /** The first event instance of the given day; null outside the calendar. */
    public c b(Calendar day) {
        Instances instances = mInstances;
        Integer index = instances.firstOfDay.get(key(day));
        return index == null ? null : instances.events.get(index);
    }

    /** Index in f() of the first event instance of the day, -1 outside the calendar. */
    int indexOf(com.github.tibolte.agendacalendarview.a.f day) {
        Integer index = mInstances.firstOfDay.get(day.getKey());
        return index == null ? -1 : index;
    }

    com.github.tibolte.agendacalendarview.a.f dayOf(Calendar day) {
        return mDayByKey.get(key(day));
    }

    /**
     * Takes the app's events: each day of the calendar gets a copy of every event whose start and
     * end days enclose it, and a copy of noEvent (as a "no events" line) when none does.
     */
    void loadEvents(List<? extends CalendarEvent> events, CalendarEvent noEvent) {
        synchronized (this) {
            mSourceEvents = events;
            mNoEvent = noEvent;
        }
        rebuild();
    }

    /** The tag of an event on the given "year-month-day" day: its lunar date, e.g. "农历四月初八". */
    String eventTag(String date) {
        String[] d = date.split("-");
        LunarCalendar lunar = new LunarCalendar();
        lunar.setSolarDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]), true);
        return "农历" + lunar.getMonthName() + lunar.getDayName();
    }

    /** Runs the listener on the main thread whenever the events or days change. */
    void addListener(Runnable listener) {
        mListeners.add(listener);
    }

    void removeListener(Runnable listener) {
        mListeners.remove(listener);
    }

    private void rebuild() {
        List<com.github.tibolte.agendacalendarview.a.g> weeks;
        List<? extends CalendarEvent> source;
        CalendarEvent noEvent;
        synchronized (this) {
            weeks = mWeeks;
            source = mSourceEvents;
            noEvent = mNoEvent;
        }
        List<c> events = new ArrayList<>();
        Map<Integer, Integer> firstOfDay = new HashMap<>();
        for (com.github.tibolte.agendacalendarview.a.g week : weeks) {
            for (com.github.tibolte.agendacalendarview.a.f day : week.getDayItems()) {
                int key = day.getKey();
                firstOfDay.put(key, events.size());
                boolean found = false;
                for (CalendarEvent event : source) {
                    if (key(event.getStartTime()) <= key && key <= key(event.getEndTime())) {
                        events.add(instance(event.copy(), day, week));
                        found = true;
                    }
                }
                if (!found) {
                    CalendarEvent copy = instance(noEvent.copy(), day, week);
                    copy.setTitle(NO_EVENTS);
                    copy.setLocation("");
                    copy.setPlaceholder(true);
                    events.add(copy);
                }
                day.setHasEvents(found);
            }
        }
        mInstances = new Instances(Collections.unmodifiableList(events), firstOfDay);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : mListeners) {
                    listener.run();
                }
            }
        });
    }

    private static CalendarEvent instance(CalendarEvent copy, com.github.tibolte.agendacalendarview.a.f day, com.github.tibolte.agendacalendarview.a.g week) {
        Calendar instanceDay = Calendar.getInstance();
        instanceDay.setTime(day.getDate());
        copy.setInstanceDay(instanceDay);
        copy.setDayReference(day);
        copy.setWeekReference(week);
        return copy;
    }

    static int key(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static final class Instances {
        final List<c> events;
        final Map<Integer, Integer> firstOfDay;

        Instances(List<c> events, Map<Integer, Integer> firstOfDay) {
            this.events = events;
            this.firstOfDay = firstOfDay;
        }
    }
}
