/*
 * Wires GongxiuAdapter.ViewHolder to its row layout: the constructor finds five required views by
 * id and assigns them to the holder's fields, and unbind clears those fields and the target.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class GongxiuAdapter$ViewHolder_ViewBinding<T extends GongxiuAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GongxiuAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so the layout must provide every id with the expected view type.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatus'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_txt, "field 'mName'", TextView.class);
    target.mAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mAuthor'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTime = null;
    target.mStatus = null;
    target.mName = null;
    target.mAuthor = null;
    target.mIcon = null;

    this.target = null;
  }
}
