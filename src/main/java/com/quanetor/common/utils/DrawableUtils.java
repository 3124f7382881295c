/*
 * Chooses a drawable: a solid ColorDrawable when a nonzero color integer parses, otherwise the
 * resource resId.
 */
package com.quanetor.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {
    public static Drawable getDrawable(Context context, int resId, int hexRgba) {
        Drawable drawable = null;
        // Zero means "no color", so fully transparent black always falls back to resId.
        if (hexRgba != 0) {
            try {
                String hex = Integer.toHexString(hexRgba);
                // 0xFF3366 gives six digits, so "#ff3366" (opaque). 0x80FF3366 gives eight, so
                // "#80ff3366", and parseColor reads the first byte as alpha.
                int parseColor = Color.parseColor("#" + String.format(hex.length() > 6 ? "%08x" : "%06x", hexRgba));
                drawable = new ColorDrawable(parseColor);
            } catch (Exception e) {
            }
        }
        // A swallowed parse failure also leaves drawable null.
        if (null == drawable)
            drawable = context.getResources().getDrawable(resId);
        return drawable;
    }
}
