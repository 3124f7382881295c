/*
 * Shows a bottom-anchored dialog with three wheels for year, month and day, and keeps the picked
 * indexes in fields that the getters expose. The constructor builds the button bar and the
 * IphonePickerView, feeds the picker from DateAdapter, and puts each wheel on the starting index.
 * Each wheel change updates one field and forwards the event to the caller's listener. A change of
 * year or month also runs fitDays, because the day column's row count comes from daysInMonth,
 * which reads the current year and month fields. OK hands control to the listener, and dismisses
 * the sheet only when no listener is set.
 */
package com.quanetor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetor.shanzai.R;

import java.util.Calendar;

/**
 * Birthday sheet at the bottom of the screen: year, month and day wheels with Cancel and OK. OK
 * calls the pick listener's onConfirmBtClicked, which reads the picked date through
 * getYearIndex (0 = 1935), getMonthIndex (0 = January) and getDayIndex (0 = the 1st).
 */
public class VipBirthSheet extends Dialog {

    /**
     * Year at index 0; a year row r stands for FIRST_YEAR + r.
     */
    private static final int FIRST_YEAR = 1935;
    /** The wheels start on 1990-01-01. */
    private static final int DEFAULT_YEAR = 1990;

    private final IphonePickerView mPicker;
    /**
     * Worked out once, when the sheet is built, so the last year row is the calendar's current
     * year.
     */
    private final int mYearCount;
    /**
     * 1990 - 1935 = 55. Month and day start at 0, which is January and the 1st.
     */
    private int mYearIndex = DEFAULT_YEAR - FIRST_YEAR;
    private int mMonthIndex;
    private int mDayIndex;
    /**
     * Receives every forwarded wheel change and the OK tap; null until setPickListener.
     */
    private IphonePickerView.IphonePickListener mListener;

    private VipBirthSheet(Context context) {
        super(context, R.style.MenuDialogStyle);
        mYearCount = Calendar.getInstance().get(Calendar.YEAR) - FIRST_YEAR + 1;
        // Converts dp sizes to pixels for the picker height and the button padding.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = newBarButton(context, R.string.select_photo_cancel, density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView ok = newBarButton(context, R.string.photo_select_confirm, density);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, OK does not close the sheet, so the listener's
                // onConfirmBtClicked must call dismiss itself.
                if (mListener != null) {
                    mListener.onConfirmBtClicked();
                } else {
                    dismiss();
                }
            }
        });
        bar.addView(cancel);
        // This zero-width spacer has weight 1, so it takes all the free width and pushes OK to the
        // right edge.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar);

        mPicker = new IphonePickerView(context);
        root.addView(mPicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density)));
        mPicker.initialize(new DateAdapter());
        mPicker.setSelection(0, mYearIndex);
        mPicker.setSelection(1, mMonthIndex);
        mPicker.setSelection(2, mDayIndex);
        mPicker.setPickListener(new IphonePickerView.IphonePickListener() {
            @Override
            public void onItemSelected(int column, int row) {
                // Column 0 is the year, column 1 the month, and any other column the day. Year
                // matters too, because February 1990 has 28 rows and February 2000 has 29.
                switch (column) {
                    case 0:
                        mYearIndex = row;
                        fitDays();
                        break;
                    case 1:
                        mMonthIndex = row;
                        fitDays();
                        break;
                    default:
                        mDayIndex = row;
                        break;
                }
                // The event is forwarded after the fields and the clamp in fitDays are updated, so
                // a listener calling getDayIndex here already sees the clamped day.
                if (mListener != null) {
                    mListener.onItemSelected(column, row);
                }
            }

            @Override
            public void onConfirmBtClicked() {
                if (mListener != null) {
                    mListener.onConfirmBtClicked();
                }
            }
        });

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        // The dialog sits at the bottom of the screen, full width and only as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.MenuDialogAnimation);
    }

    public static VipBirthSheet createMenuSheet(Context context) {
        return new VipBirthSheet(context);
    }

    public void setPickListener(IphonePickerView.IphonePickListener listener) {
        mListener = listener;
    }

    public int getYearIndex() {
        return mYearIndex;
    }

    public int getMonthIndex() {
        return mMonthIndex;
    }

    public int getDayIndex() {
        return mDayIndex;
    }

    /** The day column follows the month: 28 to 31 rows, and the picked day stays in range. */
    private void fitDays() {
        // This runs after the year or month field has changed, so daysInMonth already answers for
        // the new month. For example, day index 30 (the 31st) becomes 27 when January changes to
        // February 1990.
        mPicker.refreshColumn(2);
        int days = daysInMonth();
        if (mDayIndex >= days) {
            mDayIndex = days - 1;
            mPicker.setSelection(2, mDayIndex);
        }
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the time fields so only this date counts. The month is zero-based, like
        // mMonthIndex; index 55 with month 1 gives 28 days.
        calendar.set(FIRST_YEAR + mYearIndex, mMonthIndex, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static TextView newBarButton(Context context, int textId, float density) {
        TextView button = new TextView(context);
        button.setText(textId);
        button.setTextSize(16);
        int padding = (int) (12 * density);
        // The padding is 12dp on the top and bottom and 24dp on the sides.
        button.setPadding(padding * 2, padding, padding * 2, padding);
        return button;
    }

    /**
     * Supplies the row counts and labels of the three columns. Year labels are the year number
     * plus a suffix, so row 55 reads 1990年; month and day labels count from 1.
     */
    private class DateAdapter implements IphonePickerView.PickerViewAdapter {

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int getRowCount(int column) {
            switch (column) {
                case 0:
                    return mYearCount;
                case 1:
                    return 12;
                default:
                    return daysInMonth();
            }
        }

        @Override
        public String getText(int column, int row) {
            switch (column) {
                case 0:
                    return (FIRST_YEAR + row) + "年";
                case 1:
                    return (row + 1) + "月";
                default:
                    return (row + 1) + "日";
            }
        }
    }
}
