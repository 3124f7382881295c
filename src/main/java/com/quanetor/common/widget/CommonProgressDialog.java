/*
 * Builds the dialog's content in code: a rounded, translucent dark box with a spinner, and a
 * message line that stays hidden until setMessage gives it non-empty text. The constructor can
 * also move the window down. setMessage only updates the kept TextView, so it works before or
 * after show.
 */
package com.quanetor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanetor.shanzai.R;

/**
 * Loading dialog: a spinner with an optional message. setMessage returns the dialog so a call can
 * chain show().
 */
public class CommonProgressDialog extends Dialog {

    private final TextView mMessageView;

    public CommonProgressDialog(Context context) {
        this(context, 0);
    }

    /**
     * titleHeight: height of the screen's title bar; the dialog is centred in the part of the
     * screen below it.
     */
    public CommonProgressDialog(Context context, int titleHeight) {
        super(context, R.style.MenuDialogStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // Padding is 20 dp in pixels: at density 3 that is 60 px round the box and 30 px above the
        // message.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        root.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(14);
        mMessageView.setPadding(0, padding / 2, 0, 0);
        mMessageView.setVisibility(View.GONE);
        root.addView(mMessageView);

        setContentView(root);
        setCanceledOnTouchOutside(false);
        if (titleHeight > 0) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // With the window centred, moving it down by half the title height puts it at the
            // centre of the area below the title. A 96 px title gives y = 48.
            lp.y = titleHeight / 2;
            getWindow().setAttributes(lp);
        }
    }

    public CommonProgressDialog setMessage(String message) {
        mMessageView.setText(message);
        // Null or empty text hides the line, so the box shrinks to the spinner alone.
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonProgressDialog setMessage(int resId) {
        return setMessage(getContext().getString(resId));
    }
}
