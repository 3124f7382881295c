/*
 * EditText that switches to the shared app typeface once built, keeping any bold or italic style
 * from its attributes.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText drawn in the app font (see CusTextView).
 */
public class CusEditText extends EditText {

    public CusEditText(Context context) {
        this(context, null);
    }

    public CusEditText(Context context, AttributeSet attrs) {
        // The platform edit-text style keeps the usual edit-text look when inflated from a layout;
        // 0 would drop it.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CusTextView.applyAppFont(this);
    }
}
