/*
 * Binds the refresh view and the RecyclerView of a GongxiuActivity by id on construction, failing
 * with a message that names the field if either view is absent or of the wrong type; unbind()
 * clears both fields again.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class GongxiuActivity_ViewBinding<T extends GongxiuActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public GongxiuActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.dragRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'dragRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Held in a local so the target is still reachable for the clearing below after super.unbind()
    // runs.
    T target = this.target;
    super.unbind();

    target.coolRefreshView = null;
    target.dragRecyclerView = null;
  }
}
