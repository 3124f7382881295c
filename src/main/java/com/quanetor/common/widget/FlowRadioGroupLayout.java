/*
 * RadioGroup that places its children left to right and wraps them into rows when the next one
 * would pass the available width. onMeasure measures each visible child, counts the wraps and
 * fixes one uniform row height in mHeight. onLayout then reuses that value to step down each row,
 * so it depends on a measure pass having run first.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.dallenia.fozhu.R;

public class FlowRadioGroupLayout extends RadioGroup {
    /**
     * Horizontal gap between items and extra height added to each row. Only the two-argument
     * constructor reads them, from the FlowLayout attributes, and both default to 2 px.
     */
    private int PAD_H = 2;
    private int PAD_V = 2;
    /**
     * Uniform row height shared by onMeasure and onLayout: the tallest visible child plus PAD_V.
     */
    private int mHeight;

    public FlowRadioGroupLayout(Context context) {
        super(context);
    }

    public FlowRadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources.Theme a = context.getTheme();
        final TypedArray t = a.obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);
        try {
            PAD_H = t.getDimensionPixelOffset(0, PAD_H);
            PAD_V = t.getDimensionPixelOffset(1, PAD_V);
        } finally {
            t.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) -
                getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) -
                getPaddingTop() - getPaddingBottom();

        int count = getChildCount();

        int x = getPaddingLeft();
        int y = getPaddingTop();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childHeightMeasureSpec;

        // Children may use at most the available height when the parent gives an upper bound;
        // otherwise they measure freely.
        if (heightMode == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        mHeight = 0;
        int rows = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                    childHeightMeasureSpec);

            int childWidth = child.getMeasuredWidth();

            mHeight = Math.max(mHeight, child.getMeasuredHeight() + PAD_V);
            // Wrap example with width 300, children 120 wide and PAD_H 2: x goes 0, 122, 244, and
            // the third child starts a new row because 244+120 > 300.
            if (x + childWidth > widthSize) {
                x = getPaddingLeft();
                rows++;
            }

            x += childWidth + PAD_H;
        }

        // Height is top padding plus one row per wrap plus the last row. With one wrap and mHeight
        // 42 that gives 84, used as-is when unspecified or when it fits under an upper bound.
        // Exact sizes are kept, and 5 px are always added.
        y += rows * mHeight;

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightSize = y + mHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST &&
                y + mHeight < heightSize) {
            heightSize = y + mHeight;
        }

        setMeasuredDimension(widthSize, heightSize + 5);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout repeats the wrap test against the full view width, skips GONE children as measure
        // does, and moves each new row down by mHeight.
        int width = r - l;

        int x = getPaddingLeft();
        int y = getPaddingTop();

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (x + childWidth > width) {
                x = getPaddingLeft();
                y += mHeight;
            }

            child.layout(x, y, x + childWidth, y + childHeight);

            x += childWidth + PAD_H;
        }
    }
}
