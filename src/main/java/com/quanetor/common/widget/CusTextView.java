package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the app font (assets/iconfont.ttf). CusButton and CusEditText use the same
 * font through getTypeFace.
 */
public class CusTextView extends TextView {

    /** Read from assets once and shared by every app-font view. */
    private static Typeface sTypeface;

    public CusTextView(Context context) {
        this(context, null);
    }

    public CusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAppFont(this);
    }

    /**
     * The app font, loaded on the first call (InitCommonStep calls it at start-up).
     */
    public static synchronized Typeface getTypeFace(Context context) {
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        }
        return sTypeface;
    }

    /**
     * Keeps the style (bold, italic) the view got from its attributes.
     */
    static void applyAppFont(TextView view) {
        Typeface current = view.getTypeface();
        view.setTypeface(getTypeFace(view.getContext()),
                current != null ? current.getStyle() : Typeface.NORMAL);
    }
}
