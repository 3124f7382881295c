/* Stand-in for YearAdapter of ScrollerCalendar (wgc.shuwoom.scrollercalendar.YearAdapter): one
 * item per year, a title and twelve month cells; CalendarMonth is a picked month (month 0-11). */
package wgc.shuwoom.scrollercalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.ViewHolder> {

    private static final int COLOR_ACCENT = 0xFFD9A441;

    private final Context mContext;
    private final d mController;
    private final int mFirstYear;
    private final int mLastYear;
    private CalendarMonth mSelectedMonth = new CalendarMonth(Calendar.getInstance());

    public YearAdapter(Context context, d controller, int firstYear, int lastYear) {
        mContext = context;
        mController = controller;
        mFirstYear = firstYear;
        mLastYear = lastYear;
    }

    public void setSelectedMonth(CalendarMonth month) {
        mSelectedMonth = month;
        notifyDataSetChanged();
    }

    /** Position of the year's item, -1 when it is not in the list. */
    public int positionOf(int year) {
        return year < mFirstYear || year > mLastYear ? -1 : year - mFirstYear;
    }

    @Override
    public int getItemCount() {
        return mLastYear - mFirstYear + 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout year = new LinearLayout(mContext);
        year.setOrientation(LinearLayout.VERTICAL);
        year.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = dp(12);
        year.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(mContext);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(COLOR_ACCENT);
        year.addView(title);
        TextView[] names = new TextView[12];
        MonthView[] grids = new MonthView[12];
        for (int r = 0; r < 4; r++) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                int m = r * 3 + col;
                LinearLayout cell = new LinearLayout(mContext);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setPadding(dp(4), dp(6), dp(4), dp(6));
                names[m] = new TextView(mContext);
                names[m].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                names[m].setGravity(Gravity.START);
                cell.addView(names[m]);
                grids[m] = new MonthView(mContext);
                cell.addView(grids[m], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(66)));
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            year.addView(row);
        }
        return new ViewHolder(year, title, names, grids);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int year = mFirstYear + position;
        holder.title.setText(year + "年");
        for (int m = 0; m < 12; m++) {
            final int month = m;
            boolean selected = mSelectedMonth.getYear() == year && mSelectedMonth.getMonth() == m;
            TextView name = holder.names[m];
            name.setText((m + 1) + "月");
            name.setTextColor(selected ? Color.WHITE : Color.BLACK);
            if (selected) {
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(dp(4));
                bg.setColor(COLOR_ACCENT);
                name.setBackground(bg);
            } else {
                name.setBackground(null);
            }
            holder.grids[m].setMonth(year, m);
            View cell = (View) name.getParent();
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarMonth picked = new CalendarMonth(year, month);
                    setSelectedMonth(picked);
                    if (mController != null) {
                        mController.onMonthOfYearSelected(picked);
                    }
                }
            });
        }
    }

    private int dp(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView[] names;
        final MonthView[] grids;

        ViewHolder(View itemView, TextView title, TextView[] names, MonthView[] grids) {
            super(itemView);
            this.title = title;
            this.names = names;
            this.grids = grids;
        }
    }

    public static class CalendarMonth {
        private final int year;
        private final int month;

        public CalendarMonth(int year, int month) {
            this.year = year;
            this.month = month;
        }

        public CalendarMonth(Calendar calendar) {
            this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        }

        public int getYear() {
            return year;
        }

        /** 0-11. */
        public int getMonth() {
            return month;
        }

        @Override
        public String toString() {
            return "{ year: " + year + ", month: " + month + " }";
        }
    }
}
