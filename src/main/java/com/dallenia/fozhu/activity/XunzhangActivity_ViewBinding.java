/*
 * Binds XunzhangActivity's refresh view and recycler view by ID under source, which here is the
 * inflated dialog view. This binding implements Unbinder directly, without a base binding. unbind
 * nulls both fields and the stored target, so a second call finds target null and throws
 * IllegalStateException.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class XunzhangActivity_ViewBinding<T extends XunzhangActivity> implements Unbinder {
  protected T target;

  @UiThread
  public XunzhangActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.dragRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'dragRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coolRefreshView = null;
    target.dragRecyclerView = null;

    this.target = null;
  }
}
