/* Stand-in for IndicatorViewPager (com.shizhefei.view.indicator, ViewPagerIndicator library) under its
 * real name: the shrunk c, taking an IndicatorView. */
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;

public class IndicatorViewPager extends c {

    public IndicatorViewPager(IndicatorView indicator, ViewPager viewPager, boolean indicatorClickable) {
        super(indicator, viewPager, indicatorClickable);
    }
}
