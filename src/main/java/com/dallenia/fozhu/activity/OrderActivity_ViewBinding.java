/*
 * Finds the tab strip and the view pager for the order screen and stores them in the activity;
 * unbind clears both after the parent binding releases its views.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.dallenia.fozhu.R;

public class OrderActivity_ViewBinding<T extends OrderActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public OrderActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_2, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    // Held in a local so the fields can be cleared after super.unbind() runs.
    T target = this.target;
    super.unbind();

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
