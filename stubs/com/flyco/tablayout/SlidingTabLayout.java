/* Stand-in for FlycoTabLayout 2 (com.flyco.tablayout.SlidingTabLayout): a scrollable row of text
 * tabs bound to a ViewPager (titles from its adapter's page titles), with an indicator line under
 * the current tab that follows the paging and an unread dot per tab. Shrunk members:
 * a(int) = showDot(..), b(int) = hideMsg(..). As in the library, tapping a tab pages there and tells
 * the listener (onTabReselect for the current one); swiping pages does not call the listener.
 * No tl_* attributes are read: the selected colour is the theme's accent, the unselected one grey. */
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final int textSelectColor;
    private final int textUnselectColor = 0xFF999999;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private float currentPositionOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        textSelectColor = a.getColor(0, 0xFF333333);
        a.recycle();
        // The indicator line is painted in the theme's accent colour here, while the library's
        // default indicator colour for this normal style is white.
        indicatorPaint.setColor(textSelectColor);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        // There is no null check here: a null pager or adapter fails with a NullPointerException,
        // unlike the library, which throws an IllegalStateException.
        this.viewPager = vp;
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        currentTab = vp.getCurrentItem();
        tabsContainer.removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Each tab gets weight 1, so spare width is shared among the tabs; by default the
            // library leaves each tab at its own wrapped width.
            tabsContainer.addView(createTab(title == null ? "" : title),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabSelection(currentTab);
    }

    /** tab > block (centred) > [title, dot at its top right]. */
    private View createTab(CharSequence text) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        tab.setPadding(dp(20), 0, dp(20), 0);
        FrameLayout block = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(text);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setPadding(dp(4), dp(4), dp(4), 0);
        block.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MsgView dot = new MsgView(context);
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(0xFFFD481F);
        dot.setBackground(red);
        dot.setVisibility(View.GONE);
        block.addView(dot, new FrameLayout.LayoutParams(dp(5), dp(5), Gravity.TOP | Gravity.END));
        tab.addView(block, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = tabsContainer.indexOfChild(v);
                if (position == -1) {
                    return;
                }
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            title(i).setTextColor(i == position ? textSelectColor : textUnselectColor);
        }
    }

    private TextView title(int i) {
        return (TextView) ((ViewGroup) ((ViewGroup) tabsContainer.getChildAt(i)).getChildAt(0)).getChildAt(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentPositionOffset = positionOffset;
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            int offset = (int) (positionOffset * tab.getWidth());
            scrollTo(tab.getLeft() + offset + tab.getWidth() / 2 - getWidth() / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentPositionOffset > 0) {
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        int height = getHeight();
        canvas.drawRect(left + dp(10), height - dp(2), right - dp(10), height, indicatorPaint);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        viewPager.setCurrentItem(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** showDot(position): a small red dot on the tab (the last tab for a position past the end). */
    public void a(int position) {
        MsgView dot = dot(position);
        if (dot != null) {
            dot.setText("");
            dot.setVisibility(View.VISIBLE);
        }
    }

    /** hideMsg(position). */
    public void b(int position) {
        MsgView dot = dot(position);
        if (dot != null) {
            dot.setVisibility(View.GONE);
        }
    }

    private MsgView dot(int position) {
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return null;
        }
        return (MsgView) ((ViewGroup) ((ViewGroup) tabsContainer.getChildAt(Math.min(position, count - 1))).getChildAt(0)).getChildAt(1);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
