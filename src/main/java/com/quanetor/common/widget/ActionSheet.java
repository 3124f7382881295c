/*
 * Builds a bottom-anchored dialog whose content is a vertical LinearLayout of full-width text
 * buttons. Each addButton takes the next index from mButtonCount, so indexes follow call order and
 * count only menu buttons, not the cancel button. Clicks read mListener at tap time, so the
 * listener may be set before or after the buttons are added. Buttons stack in the order they are
 * added, so the cancel button appears wherever addCancelButton is called in that sequence.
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

/**
 * Menu sheet at the bottom of the screen. Buttons added with addButton are numbered from 0 in the
 * order they are added, and a tap reports that number to the OnButtonClickListener. The cancel
 * button only dismisses the sheet.
 */
public class ActionSheet extends Dialog {

    public interface OnButtonClickListener {
        void OnClick(View view, int which);
    }

    private final LinearLayout mButtons;
    private final int mButtonHeight;
    private int mButtonCount;
    private OnButtonClickListener mListener;

    private ActionSheet(Context context) {
        super(context, R.style.MenuDialogStyle);
        // 50dp converted to pixels, for example 150 px at density 3.0.
        mButtonHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mButtons = new LinearLayout(context);
        mButtons.setOrientation(LinearLayout.VERTICAL);
        mButtons.setBackgroundColor(Color.parseColor("#f0f0f0"));
        setContentView(mButtons, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and only as tall as the buttons, held to the bottom edge by the gravity
        // above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.MenuDialogAnimation);
    }

    public static ActionSheet createMenuSheet(Context context) {
        return new ActionSheet(context);
    }

    public void addButton(int textId) {
        // which is final and fixed per button, so each listener reports its own index while
        // mButtonCount keeps growing.
        final int which = mButtonCount++;
        // A 1 px gap between menu buttons lets the grey background show through as a divider.
        TextView button = newButton(textId, 1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnClick(v, which);
                }
            }
        });
    }

    public void addCancelButton(int textId) {
        // A wider gap sets the cancel button apart from the menu entries.
        TextView button = newButton(textId, mButtonHeight / 6);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    private TextView newButton(int textId, int gapAbove) {
        TextView button = new TextView(getContext());
        button.setText(textId);
        button.setTextSize(17);
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mButtonHeight);
        // The first child gets no top margin whatever gap is asked for, so a cancel button added
        // first sits flush at the top.
        if (mButtons.getChildCount() > 0) {
            lp.topMargin = gapAbove;
        }
        mButtons.addView(button, lp);
        return button;
    }
}
