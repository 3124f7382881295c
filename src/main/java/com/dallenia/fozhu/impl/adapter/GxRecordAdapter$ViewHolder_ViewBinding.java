/*
 * Wires GxRecordAdapter.ViewHolder to its row layout by finding the date and count text views and
 * the two connector lines by id, and clears them again in unbind.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class GxRecordAdapter$ViewHolder_ViewBinding<T extends GxRecordAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GxRecordAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required; the layout must contain all four ids with these view types.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.lineTop = Utils.findRequiredView(source, R.id.v_line_top, "field 'lineTop'");
    target.lineBottom = Utils.findRequiredView(source, R.id.v_line_bottom, "field 'lineBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a second unbind, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.date = null;
    target.count = null;
    target.lineTop = null;
    target.lineBottom = null;

    this.target = null;
  }
}
