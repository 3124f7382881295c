/*
 * Binds the refresh view and list of ZhuanDetailActivity after the parent binding, and nulls both
 * fields on unbind.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class ZhuanDetailActivity_ViewBinding<T extends ZhuanDetailActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public ZhuanDetailActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails, naming the quoted field, if the layout lacks the id or holds
    // another view type. The layout must contain both ids.
    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.dragRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'dragRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Keeping the target in a local first means the fields below can be cleared whatever the
    // parent's unbind does to this.target.
    T target = this.target;

    super.unbind();

    target.coolRefreshView = null;
    target.dragRecyclerView = null;
  }
}
