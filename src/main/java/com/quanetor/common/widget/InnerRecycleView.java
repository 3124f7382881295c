/*
 * A RecyclerView that asks for its full content height, for use inside another scrolling
 * container.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class InnerRecycleView extends RecyclerView {
    public InnerRecycleView(Context context) {
        this(context, null);
    }

    public InnerRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size MeasureSpec can hold lets the layout manager measure all
        // items instead of being clipped to the parent's height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
