/* Stand-in for the indicator view (com.shizhefei.view.indicator, ViewPagerIndicator library): a row of
 * equal-width tabs, one per page, with the scroll bar (setScrollBar) drawn under the current tab. It
 * is the shrunk Indicator b, so layouts can hold it where code casts to b. */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;

public class IndicatorView extends LinearLayout implements b {

    private final Paint mPaint = new Paint();
    private ColorBar mScrollBar;
    private int mCurrent;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ColorBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setAdapter(c.b adapter) {
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getViewForTab(i, null, this);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setCurrentItem(Math.min(mCurrent, Math.max(0, count - 1)));
    }

    @Override
    public void setCurrentItem(int item) {
        mCurrent = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScrollBar == null || mCurrent < 0 || mCurrent >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mCurrent);
        mPaint.setColor(mScrollBar.getColor());
        canvas.drawRect(tab.getLeft(), getHeight() - mScrollBar.getHeight(), tab.getRight(), getHeight(), mPaint);
    }
}
