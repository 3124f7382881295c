package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel picker with one WheelView per column of its adapter. A column that comes to rest on a new
 * row is reported to the IphonePickListener as onItemSelected(column, row).
 */
public class IphonePickerView extends android.widget.LinearLayout {

    public interface IphonePickListener {
        void onItemSelected(int column, int row);

        void onConfirmBtClicked();
    }

    public interface PickerViewAdapter {
        int getColumnCount();

        int getRowCount(int column);

        String getText(int column, int row);
    }

    private WheelView[] mWheels = new WheelView[0];
    private IphonePickListener mListener;

    public IphonePickerView(Context context) {
        this(context, null);
    }

    public IphonePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initialize(PickerViewAdapter adapter) {
        removeAllViews();
        mWheels = new WheelView[adapter.getColumnCount()];
        for (int i = 0; i < mWheels.length; i++) {
            final int column = i;
            WheelView wheel = new WheelView(getContext());
            wheel.setColumn(adapter, column);
            wheel.setOnRowSelectedListener(new WheelView.OnRowSelectedListener() {
                @Override
                public void onRowSelected(int row) {
                    if (mListener != null) {
                        mListener.onItemSelected(column, row);
                    }
                }
            });
            addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mWheels[i] = wheel;
        }
    }

    public void setPickListener(IphonePickListener listener) {
        mListener = listener;
    }

    /** Shows the row of the column as picked, without reporting it. */
    public void setSelection(int column, int row) {
        mWheels[column].setSelectedRow(row);
    }

    /** Re-reads a column whose row count or texts changed. */
    void refreshColumn(int column) {
        mWheels[column].refresh();
    }
}
