/* Stand-in for the shrunk BannerComponent (com.shizhefei.view.indicator.a_2, ViewPagerIndicator
 * library): an indicator-and-ViewPager pair for a banner, as IndicatorViewPager (c). */
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;

public class a_2 extends c {

    public a_2(com.shizhefei.view.indicator.b indicator, ViewPager viewPager, boolean indicatorClickable) {
        super(indicator, viewPager, indicatorClickable);
    }
}
