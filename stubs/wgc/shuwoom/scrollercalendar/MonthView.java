/* Part of the ScrollerCalendar stand-in (wgc.shuwoom.scrollercalendar): draws the small day grid
 * of one month (weeks in rows, today in red). */
package wgc.shuwoom.scrollercalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;

class MonthView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mYear;
    private int mMonth;

    MonthView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(8 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    void setMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth, 1);
        int offset = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) == mMonth;
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6f;
        for (int d = 1; d <= days; d++) {
            int index = offset + d - 1;
            float x = cellW * (index % 7) + cellW / 2;
            float y = cellH * (index / 7) + cellH * 0.8f;
            mPaint.setColor(thisMonth && today.get(Calendar.DAY_OF_MONTH) == d ? 0xFFE53935 : Color.DKGRAY);
            canvas.drawText(String.valueOf(d), x, y, mPaint);
        }
    }
}
