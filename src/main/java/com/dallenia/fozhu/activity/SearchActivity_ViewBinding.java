/*
 * Binds a SearchActivity's toolbar, refresh view and recycler view to its fields and sends clicks
 * on the close button to back through a debouncing listener. unbind clears those fields and the
 * listener; calling it a second time throws IllegalStateException.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.fozhu.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the close button's listener.
   */
  private View view2131296355;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if an id is missing from the layout.
    target.mToolbar = Utils.findRequiredView(source, R.id.searbar, "field 'mToolbar'");
    target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.mCoolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_img_close, "method 'back'");
    view2131296355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.coolRefreshView = null;
    target.recyclerView = null;

    view2131296355.setOnClickListener(null);
    view2131296355 = null;

    this.target = null;
  }
}
