/*
 * Button that switches to the shared app typeface once built, keeping its attribute style.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button drawn in the app font (see CusTextView).
 */
public class CusButton extends Button {

    public CusButton(Context context) {
        this(context, null);
    }

    public CusButton(Context context, AttributeSet attrs) {
        // Passing the platform button style, not 0, keeps the normal button look when the view is
        // inflated from a layout.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CusTextView.applyAppFont(this);
    }
}
