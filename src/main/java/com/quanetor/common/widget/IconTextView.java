/*
 * TextView that draws its text with the icon font loaded from the iconfont.ttf asset, so its
 * characters render as icon glyphs.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconTextView extends TextView {

    /**
     * Static, so the first instance created loads the font from assets and every later instance
     * reuses that same Typeface instead of loading it again.
     */
    private static Typeface sIconFace;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (sIconFace == null)
            sIconFace = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        setTypeface(sIconFace);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }
}
