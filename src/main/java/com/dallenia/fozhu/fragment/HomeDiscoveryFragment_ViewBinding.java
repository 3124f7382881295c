/*
 * Connects HomeDiscoveryFragment's tab strip, pager and search icon to views in its layout, and
 * removes those links again in unbind.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.dallenia.fozhu.R;

public class HomeDiscoveryFragment_ViewBinding<T extends HomeDiscoveryFragment> implements Unbinder {
  protected T target;

  private View view2131296733;

  @UiThread
  public HomeDiscoveryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source, so the layout must contain all three
    // views.
    target.tabLayout_2 = Utils.findRequiredViewAsType(source, R.id.tl_2, "field 'tabLayout_2'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_tosearch, "method 'toSearch'");
    // Kept so that unbind can detach the click listener. The debouncing listener drops clicks that
    // follow too closely on a previous one.
    view2131296733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout_2 = null;
    target.vp = null;

    view2131296733.setOnClickListener(null);
    view2131296733 = null;

    this.target = null;
  }
}
