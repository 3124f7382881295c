/*
 * Connects FanyinRecyclerViewFragment's annotated fields and its search-panel click to views in
 * the inflated layout, and undoes both in unbind. All three ids are required, so construction
 * fails if the layout lacks any of them.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class FanyinRecyclerViewFragment_ViewBinding<T extends FanyinRecyclerViewFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View view2131297357;

  @UiThread
  public FanyinRecyclerViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_searchpanel, "method 'toSearch'");
    view2131297357 = view;
    // The debouncing listener drops rapid repeat taps before calling toSearch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coolRefreshView = null;
    target.recyclerView = null;

    view2131297357.setOnClickListener(null);
    view2131297357 = null;

    this.target = null;
  }
}
