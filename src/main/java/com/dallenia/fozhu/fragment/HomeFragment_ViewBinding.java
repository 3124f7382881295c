/*
 * Connects HomeFragment's refresh view, list, search bar and header views to its layout, makes a
 * click on the search panel call toSearch(), and clears all of these links in unbind.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  private View view2131297357;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // The search panel view serves twice: it is stored as mSearchBar and also receives the click
    // listener. It is kept in view2131297357 so that unbind can detach that listener.
    view = Utils.findRequiredView(source, R.id.rl_searchpanel, "field 'mSearchBar' and method 'toSearch'");
    target.mSearchBar = view;
    view2131297357 = view;
    // Butter Knife's debouncing listener ignores a click that arrives too soon after the previous
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch();
      }
    });
    target.mSearchBarIcon = Utils.findRequiredViewAsType(source, R.id.iv_searchicon, "field 'mSearchBarIcon'", ImageView.class);
    target.mJigouPanel = Utils.findRequiredViewAsType(source, R.id.ll_jigouPanel, "field 'mJigouPanel'", LinearLayout.class);
    // Fetched as a plain View with no type check, unlike the other fields.
    target.mSearchBarBottomLine = Utils.findRequiredView(source, R.id.actionbarline, "field 'mSearchBarBottomLine'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coolRefreshView = null;
    target.mRecyclerView = null;
    target.mSearchBar = null;
    target.mSearchBarIcon = null;
    target.mJigouPanel = null;
    target.mSearchBarBottomLine = null;
    target.mTitle = null;

    view2131297357.setOnClickListener(null);
    view2131297357 = null;

    this.target = null;
  }
}
