/*
 * Binds QuanziPinglunActivity's refresh view and RecyclerView after the base title-bar bindings,
 * and nulls both on unbind. Each lookup is required, so a missing id or wrong view type fails at
 * bind time and names the field.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class QuanziPinglunActivity_ViewBinding<T extends QuanziPinglunActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public QuanziPinglunActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local before super.unbind, which may clear this.target.
    T target = this.target;

    super.unbind();

    target.coolRefreshView = null;
    target.mRecyclerView = null;
  }
}
