/* Stand-in for the shrunk Indicator (com.shizhefei.view.indicator.b, ViewPagerIndicator library): the
 * tab strip a pager (c) shows its pages in and marks the current page on. IndicatorView is one. */
package com.shizhefei.view.indicator;

public interface b {

    /** Builds one tab per page of the adapter. */
    void setAdapter(c.b adapter);

    void setCurrentItem(int item);
}
