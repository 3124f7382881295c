/*
 * Wires an inflated fragment layout to XiuxingFragment: the constructor finds three required views
 * in source by id, casts them into the target's coolRefreshView, mRecyclerView and mSearchBar
 * fields, and routes clicks on iv_searchicon to target.toCalendar through a debouncing listener.
 * unbind undoes all of this and drops the target, so it runs once, after construction.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class XiuxingFragment_ViewBinding<T extends XiuxingFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from iv_searchicon.
   */
  private View view2131296727;

  @UiThread
  public XiuxingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.rl_searchpanel, "field 'mSearchBar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_searchicon, "method 'toCalendar'");
    view2131296727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toCalendar(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind ends by setting target to null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coolRefreshView = null;
    target.mRecyclerView = null;
    target.mSearchBar = null;

    view2131296727.setOnClickListener(null);
    view2131296727 = null;

    this.target = null;
  }
}
