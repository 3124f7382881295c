/* Stand-in for AgendaCalendarView (com.github.tibolte.agendacalendarview.AgendaCalendarView, the
 * customised fork with lunar dates): a month grid of weeks, each day with its solar and lunar date
 * and a mark when it has events, above an agenda that lists every day's event lines (drawn by the
 * renderers added for their event classes). Tapping a day selects it and scrolls the agenda to it;
 * scrolling the agenda moves the grid to the month of its first visible day and tells the
 * controller. A DayClickedEvent (c.c.d) sent on the calendar's bus does the same as a tap.
 * a(locale, weeks, days, events, controller) = init, a(renderer) = addEventRenderer. */
package com.github.tibolte.agendacalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.tibolte.agendacalendarview.a.c;
import com.github.tibolte.agendacalendarview.b.EventRenderer;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;

public class AgendaCalendarView extends LinearLayout {

    private static final int WEEK_ROWS = 6;
    private static final int ROW_HEIGHT_DP = 42;
    private static final int COLOR_SELECTED = 0xFFD9A441;
    private static final int COLOR_TODAY = 0xFFE53935;
    private static final int COLOR_OTHER_MONTH = 0xFFBBBBBB;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout mDayNames;
    private final ListView mWeekList;
    private final ListView mAgenda;
    private final WeeksAdapter mWeeksAdapter = new WeeksAdapter();
    private final AgendaAdapter mAgendaAdapter = new AgendaAdapter();
    private final List<EventRenderer<?>> mRenderers = new ArrayList<>();

    private Locale mLocale = Locale.getDefault();
    private List<com.github.tibolte.agendacalendarview.a.g> mWeeks = new ArrayList<>();
    private List<c> mEvents = new ArrayList<>();
    private g mController;

    private com.github.tibolte.agendacalendarview.a.f mSelectedDay;
    /** yyyymmdd of the agenda's first visible day. */
    private int mTopDayKey;
    /** The month the grid shows, year * 12 + month. */
    private int mShownMonth = -1;
    private Subscription mBusSubscription;

    private final Runnable mReload = new Runnable() {
        @Override
        public void run() {
            mWeeks = f.a().e();
            mEvents = f.a().f();
            mWeeksAdapter.notifyDataSetChanged();
            mAgendaAdapter.notifyDataSetChanged();
            // stay on the day the agenda showed
            com.github.tibolte.agendacalendarview.a.f day = dayOfKey(mTopDayKey);
            if (day != null) {
                mTopDayKey = 0;
                scrollAgendaTo(day);
            }
        }
    };

    public AgendaCalendarView(Context context) {
        this(context, null);
    }

    public AgendaCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        mDayNames = new LinearLayout(context);
        mDayNames.setOrientation(HORIZONTAL);
        mDayNames.setBackgroundColor(0xFFF5F5F5);
        addView(mDayNames, new LayoutParams(LayoutParams.MATCH_PARENT, dp(24)));

        mWeekList = new ListView(context);
        mWeekList.setDivider(null);
        mWeekList.setVerticalScrollBarEnabled(false);
        mWeekList.setAdapter(mWeeksAdapter);
        addView(mWeekList, new LayoutParams(LayoutParams.MATCH_PARENT, dp(ROW_HEIGHT_DP) * WEEK_ROWS));

        View divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2)));

        mAgenda = new ListView(context);
        mAgenda.setAdapter(mAgendaAdapter);
        mAgenda.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 0 && firstVisibleItem < mEvents.size() && visibleItemCount > 0) {
                    onTopEvent(mEvents.get(firstVisibleItem));
                }
            }
        });
        addView(mAgenda, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        fillDayNames();
    }

    /** init: shows the calendar's weeks and event instances and reports to the controller. */
    public void a(Locale locale, List<com.github.tibolte.agendacalendarview.a.g> weeks, List<com.github.tibolte.agendacalendarview.a.f> days, List<c> events, g controller) {
        mLocale = locale;
        mWeeks = weeks;
        mEvents = events;
        mController = controller;
        fillDayNames();
        mWeeksAdapter.notifyDataSetChanged();
        mAgendaAdapter.notifyDataSetChanged();
        com.github.tibolte.agendacalendarview.a.f today = f.a().dayOf(Calendar.getInstance(locale));
        if (today != null) {
            selectDay(today);
            scrollAgendaTo(today);
            showMonth(today);
        }
    }

    /** addEventRenderer: events of the renderer's class are drawn by it. */
    public void a(EventRenderer<?> renderer) {
        mRenderers.add(renderer);
        mAgendaAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        f.a().addListener(mReload);
        mBusSubscription = com.github.tibolte.agendacalendarview.c.a_2.a().b().subscribe(new Action1<Object>() {
            @Override
            public void call(final Object event) {
                if (event instanceof com.github.tibolte.agendacalendarview.c.c.d) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDayClicked((com.github.tibolte.agendacalendarview.c.c.d) event);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        f.a().removeListener(mReload);
        if (mBusSubscription != null) {
            mBusSubscription.unsubscribe();
            mBusSubscription = null;
        }
        super.onDetachedFromWindow();
    }

    private void onDayClicked(com.github.tibolte.agendacalendarview.c.c.d event) {
        com.github.tibolte.agendacalendarview.a.f day = event.getDay();
        if (day == null) {
            return;
        }
        selectDay(day);
        scrollAgendaTo(day);
        if (event.isScrollCalendar()) {
            showMonth(day);
        }
    }

    private void onDayTapped(com.github.tibolte.agendacalendarview.a.f day) {
        selectDay(day);
        scrollAgendaTo(day);
        if (mController != null) {
            mController.onDaySelected(day);
        }
    }

    private void selectDay(com.github.tibolte.agendacalendarview.a.f day) {
        if (mSelectedDay != null) {
            mSelectedDay.setSelected(false);
        }
        mSelectedDay = day;
        day.setSelected(true);
        mWeeksAdapter.notifyDataSetChanged();
    }

    private void scrollAgendaTo(com.github.tibolte.agendacalendarview.a.f day) {
        int index = f.a().indexOf(day);
        if (index >= 0 && index < mEvents.size()) {
            mAgenda.setSelection(index);
            onTopEvent(mEvents.get(index));
        }
    }

    /** The agenda's first visible line changed: follow its day in the grid and tell the controller. */
    private void onTopEvent(c event) {
        com.github.tibolte.agendacalendarview.a.f day = event.n();
        if (day == null || day.getKey() == mTopDayKey) {
            return;
        }
        mTopDayKey = day.getKey();
        showMonth(day);
        if (mController != null) {
            Calendar calendar = Calendar.getInstance(mLocale);
            calendar.setTime(day.getDate());
            mController.onScrollToDate(calendar);
        }
    }

    /** Scrolls the grid so that its first row is the week holding the first day of the day's month. */
    private void showMonth(com.github.tibolte.agendacalendarview.a.f day) {
        int month = day.getYear() * 12 + day.getMonth();
        if (month == mShownMonth) {
            return;
        }
        mShownMonth = month;
        for (int i = 0; i < mWeeks.size(); i++) {
            for (com.github.tibolte.agendacalendarview.a.f d : mWeeks.get(i).getDayItems()) {
                if (d.getYear() * 12 + d.getMonth() == month) {
                    // after the change: a list told of a change keeps the first row it shows
                    mWeeksAdapter.notifyDataSetChanged();
                    mWeekList.setSelection(i);
                    return;
                }
            }
        }
        mWeeksAdapter.notifyDataSetChanged();
    }

    private com.github.tibolte.agendacalendarview.a.f dayOfKey(int key) {
        if (key == 0) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(key / 10000, key / 100 % 100 - 1, key % 100);
        return f.a().dayOf(c);
    }

    private void fillDayNames() {
        mDayNames.removeAllViews();
        String[] names = DateFormatSymbols.getInstance(mLocale).getShortWeekdays();
        int first = Calendar.getInstance(mLocale).getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            String name = names[(first - 1 + i) % 7 + 1];
            if ("zh".equals(mLocale.getLanguage()) && name.length() > 1) {
                name = name.substring(name.length() - 1);
            }
            TextView t = new TextView(getContext());
            t.setText(name);
            t.setGravity(Gravity.CENTER);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            t.setTextColor(Color.DKGRAY);
            mDayNames.addView(t, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private EventRenderer<?> rendererFor(c event) {
        EventRenderer<?> match = null;
        for (EventRenderer<?> r : mRenderers) {
            if (r.getRenderType() == event.getClass()) {
                return r;
            }
            if (r.getRenderType().isInstance(event)) {
                match = r;
            }
        }
        return match;
    }

    @SuppressWarnings("unchecked")
    private static <T extends c> void render(EventRenderer<T> renderer, View view, c event) {
        renderer.render(view, (T) event);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The grid: one row of seven day cells per week. */
    private class WeeksAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mWeeks.size();
        }

        @Override
        public Object getItem(int position) {
            return mWeeks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dp(ROW_HEIGHT_DP)));
                for (int i = 0; i < 7; i++) {
                    row.addView(newCell(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
            }
            List<com.github.tibolte.agendacalendarview.a.f> days = mWeeks.get(position).getDayItems();
            for (int i = 0; i < 7; i++) {
                bindCell((LinearLayout) row.getChildAt(i), days.get(i));
            }
            return row;
        }

        private LinearLayout newCell() {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            TextView number = new TextView(getContext());
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            number.setGravity(Gravity.CENTER);
            cell.addView(number);
            TextView lunar = new TextView(getContext());
            lunar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            lunar.setGravity(Gravity.CENTER);
            cell.addView(lunar);
            View dot = new View(getContext());
            GradientDrawable dotShape = new GradientDrawable();
            dotShape.setShape(GradientDrawable.OVAL);
            dotShape.setColor(COLOR_SELECTED);
            dot.setBackground(dotShape);
            LayoutParams dotLp = new LayoutParams(dp(4), dp(4));
            dotLp.gravity = Gravity.CENTER_HORIZONTAL;
            cell.addView(dot, dotLp);
            return cell;
        }

        private void bindCell(LinearLayout cell, final com.github.tibolte.agendacalendarview.a.f day) {
            TextView number = (TextView) cell.getChildAt(0);
            TextView lunar = (TextView) cell.getChildAt(1);
            View dot = cell.getChildAt(2);
            number.setText(String.valueOf(day.getValue()));
            lunar.setText(day.getLunarText());
            boolean inMonth = day.getYear() * 12 + day.getMonth() == mShownMonth;
            int color = day.isSelected() ? Color.WHITE
                    : day.isToday() ? COLOR_TODAY
                    : inMonth ? Color.BLACK : COLOR_OTHER_MONTH;
            number.setTextColor(color);
            lunar.setTextColor(day.isSelected() ? Color.WHITE : inMonth ? Color.GRAY : COLOR_OTHER_MONTH);
            if (day.isSelected()) {
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(dp(6));
                bg.setColor(COLOR_SELECTED);
                cell.setBackground(bg);
            } else {
                cell.setBackground(null);
            }
            dot.setVisibility(day.hasEvents() && !day.isSelected() ? View.VISIBLE : View.INVISIBLE);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayTapped(day);
                }
            });
        }
    }

    /** The agenda: the event lines of every day, the day shown beside its first line. */
    private class AgendaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEvents.size();
        }

        @Override
        public Object getItem(int position) {
            return mEvents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final c event = mEvents.get(position);
            EventRenderer<?> renderer = rendererFor(event);
            LinearLayout row = (LinearLayout) convertView;
            if (row == null || row.getTag() != renderer) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LinearLayout header = new LinearLayout(getContext());
                header.setOrientation(VERTICAL);
                header.setGravity(Gravity.CENTER_HORIZONTAL);
                header.setPadding(0, dp(8), 0, 0);
                TextView number = new TextView(getContext());
                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                number.setGravity(Gravity.CENTER);
                header.addView(number);
                TextView info = new TextView(getContext());
                info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                info.setTextColor(Color.GRAY);
                info.setGravity(Gravity.CENTER);
                header.addView(info);
                row.addView(header, new LayoutParams(dp(64), LayoutParams.WRAP_CONTENT));
                FrameLayout body = new FrameLayout(getContext());
                if (renderer != null) {
                    body.addView(renderer.createView(getContext()));
                }
                row.addView(body, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                row.setTag(renderer);
            }
            LinearLayout header = (LinearLayout) row.getChildAt(0);
            com.github.tibolte.agendacalendarview.a.f day = event.n();
            boolean firstOfDay = position == 0 || mEvents.get(position - 1).n() != day;
            header.setVisibility(firstOfDay ? View.VISIBLE : View.INVISIBLE);
            if (day != null) {
                Calendar c = Calendar.getInstance(mLocale);
                c.setTime(day.getDate());
                TextView number = (TextView) header.getChildAt(0);
                number.setText(String.valueOf(day.getValue()));
                number.setTextColor(day.isToday() ? COLOR_TODAY : Color.BLACK);
                String weekday = DateFormatSymbols.getInstance(mLocale).getShortWeekdays()[c.get(Calendar.DAY_OF_WEEK)];
                ((TextView) header.getChildAt(1)).setText(weekday + " " + day.getLunarText());
            }
            FrameLayout body = (FrameLayout) row.getChildAt(1);
            if (renderer != null) {
                render(renderer, body.getChildAt(0), event);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mController != null) {
                        mController.onEventSelected(event);
                    }
                }
            });
            return row;
        }
    }
}
