/*
 * Binds a PaihangbangActivity to its views. The constructor looks up the pager, the tab_panel view
 * and the tab layout by id and stores them in the target's fields. It also sends clicks on the
 * iv_searchicon view to onClickClose. unbind clears those fields and that click listener, and it
 * may run only once, because a second call finds no target and throws.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.dallenia.fozhu.R;

public class PaihangbangActivity_ViewBinding<T extends PaihangbangActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the clicked view so that unbind can remove its listener; it is null after unbind.
   */
  private View view2131296727;

  @UiThread
  public PaihangbangActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredView(source, R.id.tab_panel, "field 'mToolbar'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_2, "field 'mTabLayout'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_searchicon, "method 'onClickClose'");
    view2131296727 = view;
    // The debouncing listener from ButterKnife turns each accepted click into one doClick call on
    // onClickClose.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mToolbar = null;
    target.mTabLayout = null;

    view2131296727.setOnClickListener(null);
    view2131296727 = null;

    this.target = null;
  }
}
