/*
 * Binds FanyinTuijianFragment's refresh view and RecyclerView fields to the inflated layout and
 * nulls them in unbind. Both ids are required, so a layout missing either one fails at
 * construction.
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

public class FanyinTuijianFragment_ViewBinding<T extends FanyinTuijianFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FanyinTuijianFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.dragRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'dragRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coolRefreshView = null;
    target.dragRecyclerView = null;

    this.target = null;
  }
}
