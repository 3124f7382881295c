/*
 * Finds the refresh container and the recycler view in the inflated layout, casts them to their
 * widget types and stores them in the activity. On unbind the parent binding releases its views
 * first, and then these two fields are cleared.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class MessageCenterActivity_ViewBinding<T extends MessageCenterActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public MessageCenterActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mCoolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'mCoolRefreshView'", CoolRefreshView.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Held in a local so these fields can still be cleared after super.unbind() runs.
    T target = this.target;
    super.unbind();

    target.mCoolRefreshView = null;
    target.mRecyclerview = null;
  }
}
