/*
 * Butter Knife binding that fills SearchMoreActivity's three view fields from the layout and
 * routes clicks on the add button to onAddClick; unbind reverses both.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class SearchMoreActivity_ViewBinding<T extends SearchMoreActivity> extends TitleBarActivity_ViewBinding<T> {
  /**
   * Keeps the add button so that unbind can remove the listener attached here.
   */
  private View view2131296316;

  @UiThread
  public SearchMoreActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'recyclerView'", RecyclerView.class);
    target.mCustomeWorkViewPanel = Utils.findRequiredView(source, R.id.add_custom_work, "field 'mCustomeWorkViewPanel'");
    view2131296316 = Utils.findRequiredView(source, R.id.add_custom_work_btn, "method 'onAddClick'");
    // Butter Knife's debouncing listener ignores repeat clicks until the main thread has run once
    // after the previous click.
    view2131296316.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is held in a local before super.unbind, so the fields can still be cleared after the
    // parent binding has unbound.
    T target = this.target;
    super.unbind();

    target.coolRefreshView = null;
    target.recyclerView = null;
    target.mCustomeWorkViewPanel = null;

    view2131296316.setOnClickListener(null);
    view2131296316 = null;
  }
}
