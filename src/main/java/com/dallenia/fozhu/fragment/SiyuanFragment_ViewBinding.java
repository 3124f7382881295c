/*
 * Generated ButterKnife binding for SiyuanFragment. It assigns the refresh view, recycler view,
 * search bar, search bar bottom line, title and icon, and wires a click on the search panel to
 * toSearch. The search panel is also kept in viewSearchBar so unbind can detach its listener.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class SiyuanFragment_ViewBinding<T extends SiyuanFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.mSearchBar so the listener can still be removed after the target's
   * fields are cleared.
   */
  private View viewSearchBar;

  @UiThread
  public SiyuanFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'recyclerView'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.rl_searchpanel, "field 'mSearchBar' and method 'toSearch'");
    target.mSearchBar = view;
    viewSearchBar = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so rapid taps lead to a single toSearch call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch();
      }
    });
    target.mSearchBarBottomLine = Utils.findRequiredView(source, R.id.actionbarline, "field 'mSearchBarBottomLine'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mSearchBarIcon = Utils.findRequiredViewAsType(source, R.id.iv_searchicon, "field 'mSearchBarIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coolRefreshView = null;
    target.recyclerView = null;
    target.mSearchBar = null;
    target.mSearchBarBottomLine = null;
    target.mTitle = null;
    target.mSearchBarIcon = null;

    // Clearing the listener releases the anonymous listener, which holds a reference to target.
    viewSearchBar.setOnClickListener(null);
    viewSearchBar = null;

    this.target = null;
  }
}
