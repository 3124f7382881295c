/*
 * Looks up the two buttons of BleBindingActivity by id into its fields, and unbind() clears them.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanetor.common.widget.CusButton;
import com.dallenia.fozhu.R;

public class BleBindingActivity_ViewBinding<T extends BleBindingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BleBindingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBindingnow = Utils.findRequiredViewAsType(source, R.id.btn_bindingnow, "field 'mBindingnow'", CusButton.class);
    target.mJump = Utils.findRequiredViewAsType(source, R.id.btn_jump, "field 'mJump'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBindingnow = null;
    target.mJump = null;

    this.target = null;
  }
}
