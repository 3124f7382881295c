/*
 * Looks up the four views BleDeviceActivity annotates, by layout id, and stores them in its
 * fields. It nulls them again on unbind. findRequiredViewAsType throws when a view is missing or
 * has the wrong type.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusTextView;
import com.dallenia.fozhu.R;

public class BleDeviceActivity_ViewBinding<T extends BleDeviceActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public BleDeviceActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mJump = Utils.findRequiredViewAsType(source, R.id.btn_jump, "field 'mJump'", CusButton.class);
    target.mId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mId'", CusTextView.class);
    target.mZhushu = Utils.findRequiredViewAsType(source, R.id.zhushu, "field 'mZhushu'", CusTextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", CusTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mJump = null;
    target.mId = null;
    target.mZhushu = null;
    target.mName = null;
  }
}
