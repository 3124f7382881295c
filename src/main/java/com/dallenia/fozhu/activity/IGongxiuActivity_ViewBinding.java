/*
 * Extends the title-bar binding to bind IGongxiuActivity's refresh view and recycler view by id,
 * and fails if either view is missing. unbind throws if the bindings were already cleared.
 * Otherwise it nulls these two fields first and then lets the parent clear its own.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class IGongxiuActivity_ViewBinding<T extends IGongxiuActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public IGongxiuActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.dragRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'dragRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coolRefreshView = null;
    target.dragRecyclerView = null;

    super.unbind();
  }
}
