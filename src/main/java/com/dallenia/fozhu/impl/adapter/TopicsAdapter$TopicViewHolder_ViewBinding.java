/*
 * Binds TopicViewHolder's icon and name fields to views found by id in the row, and clears them
 * again on unbind. Unbind works only once after construction: a second call finds target null and
 * throws.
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

public class TopicsAdapter$TopicViewHolder_ViewBinding<T extends TopicsAdapter.TopicViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TopicsAdapter$TopicViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has the wrong type. The quoted text names
    // the field in that error.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_txt, "field 'mName'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIcon = null;
    target.mName = null;

    this.target = null;
  }
}
