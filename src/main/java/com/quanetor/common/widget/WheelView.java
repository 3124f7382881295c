package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * One column of an IphonePickerView: a list of rows that always comes to rest with one row in the
 * middle, between two lines. That row is the picked one; when it changes (after a scroll or a tap
 * on a row) the wheel reports it.
 */
public class WheelView extends ListView {

    interface OnRowSelectedListener {
        void onRowSelected(int row);
    }

    private static final int VISIBLE_ROWS = 5;

    private final int mRowHeight;
    private final Paint mLinePaint = new Paint();
    private final RowAdapter mRowAdapter = new RowAdapter();
    private IphonePickerView.PickerViewAdapter mSource;
    private int mColumn;
    private int mSelectedRow;
    private OnRowSelectedListener mRowListener;
    /** True while the list glides to put the nearest row in the middle. */
    private boolean mAligning;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.parseColor("#d0d0d0"));
        setDivider(null);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
        setAdapter(mRowAdapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    /** Shows the rows of one column of the adapter. */
    void setColumn(IphonePickerView.PickerViewAdapter source, int column) {
        mSource = source;
        mColumn = column;
        refresh();
    }

    /** Re-reads the rows after the adapter's row count or texts changed. */
    void refresh() {
        mRowAdapter.notifyDataSetChanged();
    }

    void setOnRowSelectedListener(OnRowSelectedListener listener) {
        mRowListener = listener;
    }

    /** Puts the row in the middle without reporting it. */
    public void setSelectedRow(int row) {
        mSelectedRow = row;
        mRowAdapter.notifyDataSetChanged();
        setSelectionFromTop(row, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = VISIBLE_ROWS * mRowHeight;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // Padding of half the free height lets the first and the last row reach the middle.
        int pad = Math.max(0, (MeasureSpec.getSize(heightMeasureSpec) - mRowHeight) / 2);
        boolean padChanged = pad != getPaddingTop();
        if (padChanged) {
            setPadding(0, pad, 0, pad);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (padChanged) {
            // After super.onMeasure, which takes the new padding into the list's layout.
            setSelectionFromTop(mSelectedRow, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float top = (getHeight() - mRowHeight) / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mRowHeight, getWidth(), top + mRowHeight, mLinePaint);
    }

    /** Glides the given row view to the middle; the wheel reports it once it rests. */
    private void scrollToMiddle(View rowView) {
        int delta = (rowView.getTop() + rowView.getBottom()) / 2 - getHeight() / 2;
        if (delta == 0) {
            settle();
        } else {
            mAligning = true;
            smoothScrollBy(delta, 150);
        }
    }

    /** The list came to rest: take the row nearest the middle, centre it and report it. */
    private void settle() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int middle = getHeight() / 2;
        int nearest = 0;
        int nearestDelta = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int delta = (child.getTop() + child.getBottom()) / 2 - middle;
            if (Math.abs(delta) < Math.abs(nearestDelta)) {
                nearest = i;
                nearestDelta = delta;
            }
        }
        int row = getFirstVisiblePosition() + nearest;
        if (nearestDelta != 0) {
            if (!mAligning) {
                mAligning = true;
                smoothScrollBy(nearestDelta, 150);
                return;
            }
            setSelectionFromTop(row, 0);
        }
        mAligning = false;
        if (row != mSelectedRow) {
            mSelectedRow = row;
            mRowAdapter.notifyDataSetChanged();
            if (mRowListener != null) {
                mRowListener.onRowSelected(row);
            }
        }
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSource == null ? 0 : mSource.getRowCount(mColumn);
        }

        @Override
        public Object getItem(int position) {
            return mSource.getText(mColumn, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setGravity(Gravity.CENTER);
                row.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
                // A tap on a row brings it to the middle, which picks it.
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollToMiddle(v);
                    }
                });
            }
            row.setText(mSource.getText(mColumn, position));
            boolean selected = position == mSelectedRow;
            row.setTextSize(selected ? 18 : 15);
            row.setTextColor(selected ? Color.BLACK : Color.GRAY);
            return row;
        }
    }
}
