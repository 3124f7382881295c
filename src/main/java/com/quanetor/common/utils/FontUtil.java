package com.quanetor.common.utils;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.dallenia.fozhu.app.BaseApplication;

/**
 * Measures text in the font the app ships (assets/iconfont.ttf).
 */
public class FontUtil {

    private static Typeface sTypeface;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontUtil() {
        mPaint.setTypeface(getTypeface());
    }

    private static synchronized Typeface getTypeface() {
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "iconfont.ttf");
        }
        return sTypeface;
    }

    /**
     * Width in pixels of text drawn at the given text size (pixels), rounded up.
     */
    public int getStringWidth(int size, String text) {
        mPaint.setTextSize(size);
        return (int) Math.ceil(mPaint.measureText(text));
    }
}
