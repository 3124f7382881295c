package com.quanetor.common.utils;

import android.content.Context;

/**
 * Unit conversions.
 */
public class DensityUtils {

    /** dp to pixels (UIUtil.dip2px). */
    public static int dp2px(Context context, int dp) {
        return UIUtil.dip2px(context, dp);
    }
}
