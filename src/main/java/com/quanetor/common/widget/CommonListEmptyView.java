/*
 * Builds its only child in code: a vertical, centred LinearLayout that holds one TextView with the
 * network-error string. It needs no layout file, and every constructor ends in the three-argument
 * one.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetor.shanzai.R;

/**
 * Error/empty state shown in place of a list or page: a centred "network failed" line.
 */
public class CommonListEmptyView extends LinearLayout {

    public CommonListEmptyView(Context context) {
        this(context, null);
    }

    public CommonListEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.tip_network_error);
        // Full width lets the text's own centre gravity centre its lines across. Wrap height lets
        // the parent's centre gravity centre the text vertically.
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
