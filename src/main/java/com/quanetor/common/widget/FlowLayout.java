package com.quanetor.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dallenia.fozhu.R;

/**
 * Places children left to right and wraps to a new row when the next one doesn't fit. Every row
 * steps down by the same height, mHeight.
 */
public class FlowLayout extends ViewGroup {
    private int PAD_H = 2;
    private int PAD_V = 2;
    private int mHeight;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources.Theme a = context.getTheme();
        // Index 0 is horizontal spacing and index 1 vertical spacing, with a default of 2px each.
        // Only this constructor reads them.
        final TypedArray t = a.obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);
        try {
            PAD_H = t.getDimensionPixelOffset(0, PAD_H);
            PAD_V = t.getDimensionPixelOffset(1, PAD_V);
        } finally {
            t.recycle();
        }
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Get the size of this view, when this view margin from parent.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();

        // Get count of the children array.
        int count = getChildCount();

        int lineWidth = getPaddingLeft();
        int lineHeight = getPaddingTop();
        int rows = 0;

        // Height spec handed to the children.
        final int modle = MeasureSpec.getMode(heightMeasureSpec);
        int childHeightMeasureSpec;
        // Under AT_MOST children are capped at the available height. Otherwise they measure
        // unconstrained.
        if (modle == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                    MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        mHeight = 0;

        // foreach all the children.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            child.measure(MeasureSpec.makeMeasureSpec(widthSize,
                    MeasureSpec.AT_MOST), childHeightMeasureSpec);

            // Get the measure width and height.
            int childWidth = child.getMeasuredWidth();
            // Running maximum. Wraps are counted here and stepped by the final value after the
            // loop, as onLayout does.
            mHeight = Math.max(mHeight, child.getMeasuredHeight() + PAD_V);

            // Start a new line.
            if (lineWidth + childWidth > widthSize) {
                lineWidth = this.getPaddingLeft();
                // Count a row to move down by.
                rows++;
            }

            lineWidth += childWidth + PAD_H;
        }
        lineHeight += rows * mHeight;

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Rows above plus one row. For example, three rows of 40 give 80 + 40 = 120.
            heightSize = lineHeight + mHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                && mHeight + lineHeight < heightSize) {
            heightSize = lineHeight + mHeight;
        }

        // Width is always the full available width minus padding, and 5px is always added to the
        // height.
        setMeasuredDimension(widthSize, heightSize + 5);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Available width of this view.
        int lineWidth = r - l;

        // Get the left padding by pixel.
        int x = getPaddingLeft();

        // Get the top padding by pixel.
        int y = getPaddingTop();

        // Get the count if the children in this view.
        int count = getChildCount();

        for (int i = 0; i < count; i++) {

            // Get the child view.
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // Get the measured size of the child.
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int realWidth = childWidth;
            int realHeight = childHeight;

            // if this child begin a new line.
            if (x + realWidth > lineWidth) {

                // Let x back to padding.
                x = getPaddingLeft();

                // Let y move to the next line.
                y += mHeight;
            }

            // Layout this child.
            child.layout(x, y, x + realWidth, y + realHeight);

            //  Add the child width and padding to x first.
            x += realWidth + PAD_H;
        }
    }
}
