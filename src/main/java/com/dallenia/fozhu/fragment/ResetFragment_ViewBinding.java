/*
 * Connects the eight view fields of a ResetFragment to the views in its layout and later clears
 * them. The constructor looks up each view by id in source, typed to the field's class. unbind
 * sets every field and its own target reference to null.
 */
package com.dallenia.fozhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.LinkTextView;
import com.dallenia.fozhu.R;

public class ResetFragment_ViewBinding<T extends ResetFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ResetFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.mSendSms = Utils.findRequiredViewAsType(source, R.id.loginP_sms_btn, "field 'mSendSms'", TextView.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.loginP_login, "field 'mLogin'", CusButton.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.loginP_phone_et, "field 'mPhone'", CusEditText.class);
    target.mPhoneHint = Utils.findRequiredViewAsType(source, R.id.loginP_phone_hint, "field 'mPhoneHint'", TextView.class);
    target.mSms = Utils.findRequiredViewAsType(source, R.id.loginP_sms_et, "field 'mSms'", CusEditText.class);
    target.mSmsHint = Utils.findRequiredViewAsType(source, R.id.loginP_sms_hint, "field 'mSmsHint'", TextView.class);
    target.mAgreement = Utils.findRequiredViewAsType(source, R.id.loginP_agreement_iv, "field 'mAgreement'", CheckBox.class);
    target.mAgreementHint = Utils.findRequiredViewAsType(source, R.id.loginP_agreement_tv, "field 'mAgreementHint'", LinkTextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSendSms = null;
    target.mLogin = null;
    target.mPhone = null;
    target.mPhoneHint = null;
    target.mSms = null;
    target.mSmsHint = null;
    target.mAgreement = null;
    target.mAgreementHint = null;

    this.target = null;
  }
}
