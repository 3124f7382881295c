/* Stand-in for ZXingLibrary of lib_zxing (com.uuzuche.lib_zxing.activity.ZXingLibrary, shrunk to
 * activity.c): a(Context) = initDisplayOpinion, takes the screen's size and density, which size
 * the scanner's viewfinder. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class c {

    static float sDensity = 1f;
    static int sScreenWidthPx;
    static int sScreenHeightPx;

    public static void a(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sDensity = dm.density;
        sScreenWidthPx = dm.widthPixels;
        sScreenHeightPx = dm.heightPixels;
    }

    /** Side of the square viewfinder: 5/8 of the screen's shorter side, as in the library. */
    public static int frameSize(int viewWidth, int viewHeight) {
        int shorter = sScreenWidthPx > 0 ? Math.min(sScreenWidthPx, sScreenHeightPx) : Math.min(viewWidth, viewHeight);
        return Math.min(shorter * 5 / 8, Math.min(viewWidth, viewHeight));
    }
}
