/*
 * Binds the view with id tl_2 into HomeTabActivity.mCommonTabLayout on construction and fails if
 * that view is missing. unbind clears the field and nulls target, so calling unbind a second time
 * throws.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dallenia.fozhu.R;

public class HomeTabActivity_ViewBinding<T extends HomeTabActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeTabActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_2, "field 'mCommonTabLayout'", CommonTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommonTabLayout = null;

    this.target = null;
  }
}
