/*
 * Butter Knife binding for FahuiActivity. After the parent bindings, it assigns the refresh view
 * and the RecyclerView, failing at once if either id is missing or has the wrong type, and nulls
 * both in unbind() after the parent has unbound.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class FahuiActivity_ViewBinding<T extends FahuiActivity>
    extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public FahuiActivity_ViewBinding(T target, View source) {
    super(target, source);


    target.coolRefreshView =
        Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'",
            CoolRefreshView.class);


    target.mRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerView'",
            RecyclerView.class);
  }


  @Override public void unbind() {
    // The target is read before super.unbind(), and the fields are cleared through this local
    // reference afterwards.
    T target = this.target;

    super.unbind();

    target.coolRefreshView = null;
    target.mRecyclerView = null;
  }
}
