/*
 * Generated ButterKnife binding that finds the five views of ResetPasswordFragment in the inflated
 * layout and assigns them to its package-visible fields. unbind clears those fields again.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusEditText;
import com.dallenia.fozhu.R;

public class ResetPasswordFragment_ViewBinding<T extends ResetPasswordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ResetPasswordFragment_ViewBinding(T target, View source) {
    // findRequiredViewAsType fails if an id is missing or its view has a different type, so a
    // layout missing any of these views fails at bind time.
    this.target = target;

    target.mLogin = Utils.findRequiredViewAsType(source, R.id.loginP_login, "field 'mLogin'", CusButton.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.loginP_phone_et, "field 'mPhone'", CusEditText.class);
    target.mPhoneAg = Utils.findRequiredViewAsType(source, R.id.loginP_phone_et_ag, "field 'mPhoneAg'", CusEditText.class);
    target.mPhoneHint = Utils.findRequiredViewAsType(source, R.id.loginP_phone_hint, "field 'mPhoneHint'", TextView.class);
    target.mPhoneHintAg = Utils.findRequiredViewAsType(source, R.id.loginP_phone_hint_ag, "field 'mPhoneHintAg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLogin = null;
    target.mPhone = null;
    target.mPhoneAg = null;
    target.mPhoneHint = null;
    target.mPhoneHintAg = null;

    this.target = null;
  }
}
