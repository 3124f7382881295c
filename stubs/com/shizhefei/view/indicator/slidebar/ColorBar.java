/* Stand-in for ColorBar (com.shizhefei.view.indicator.slidebar, ViewPagerIndicator library): the bar
 * of the given color and height an indicator draws under its current tab. */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar {

    private final int mColor;
    private final int mHeight;

    public ColorBar(Context context, int color, int height) {
        mColor = color;
        mHeight = height;
    }

    public int getColor() {
        return mColor;
    }

    public int getHeight() {
        return mHeight;
    }
}
