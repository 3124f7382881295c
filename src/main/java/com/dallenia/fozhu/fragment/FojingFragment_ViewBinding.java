/*
 * Finds FojingFragment's refresh view and list by id in its inflated view and stores them in the
 * fragment's fields. unbind() nulls both fields and forgets the fragment, so each binding may be
 * unbound only once.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

/**
 * Binds FojingFragment's refresh view and its grid; throws if either id is missing from the layout.
 */
public class FojingFragment_ViewBinding<T extends FojingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FojingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mCoolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'mCoolRefreshView'", CoolRefreshView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, instead of clearing the fields of a
    // fragment it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCoolRefreshView = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
