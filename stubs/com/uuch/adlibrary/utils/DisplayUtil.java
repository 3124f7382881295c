/* Stand-in for AdDialog's DisplayUtil (com.uuch.adlibrary.utils.DisplayUtil): the screen metrics
 * the host copies in at start and the px/dip conversions. */
package com.uuch.adlibrary.utils;

import android.content.Context;

public class DisplayUtil {

    public static int screenWidthPx;
    public static int screenhightPx;
    public static float density;
    public static int densityDPI;
    public static float screenWidthDip;
    public static float screenHightDip;

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
