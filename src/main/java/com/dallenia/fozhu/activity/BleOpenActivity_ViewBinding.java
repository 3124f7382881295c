/*
 * Looks up the two buttons by id into BleOpenActivity's fields and nulls them on unbind. Each
 * lookup throws if its view is missing or of another type.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusButton;
import com.dallenia.fozhu.R;

public class BleOpenActivity_ViewBinding<T extends BleOpenActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public BleOpenActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mBindingnow = Utils.findRequiredViewAsType(source, R.id.btn_bindingnow, "field 'mBindingnow'", CusButton.class);
    target.mJump = Utils.findRequiredViewAsType(source, R.id.btn_jump, "field 'mJump'", CusButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mBindingnow = null;
    target.mJump = null;
  }
}
