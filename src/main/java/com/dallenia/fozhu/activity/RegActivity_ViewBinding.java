/*
 * Binds RegActivity's eleven registration views after the base title-bar bindings, looking each
 * one up by id in the source view, and nulls them in unbind after the base class releases its own.
 * mBack uses findRequiredView because its field is a plain View; the other ten are looked up and
 * cast to their field types. A missing id or mismatched type makes the required lookup fail, with
 * the quoted field name in its message.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.LinkTextView;
import com.dallenia.fozhu.R;

/**
 * T can be RegActivity or any subclass, so the same binder serves activities that extend the
 * registration screen.
 */
public class RegActivity_ViewBinding<T extends RegActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public RegActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mBack = Utils.findRequiredView(source, R.id.close, "field 'mBack'");
    target.mSendSms = Utils.findRequiredViewAsType(source, R.id.loginP_sms_btn, "field 'mSendSms'", TextView.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.loginP_login, "field 'mLogin'", CusButton.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.loginP_phone_et, "field 'mPhone'", CusEditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.loginP_password, "field 'mPassword'", CusEditText.class);
    target.mDirectLogin = Utils.findRequiredViewAsType(source, R.id.loginP_directlogin, "field 'mDirectLogin'", CusButton.class);
    target.mPhoneHint = Utils.findRequiredViewAsType(source, R.id.loginP_phone_hint, "field 'mPhoneHint'", TextView.class);
    target.mSms = Utils.findRequiredViewAsType(source, R.id.loginP_sms_et, "field 'mSms'", CusEditText.class);
    target.mSmsHint = Utils.findRequiredViewAsType(source, R.id.loginP_sms_hint, "field 'mSmsHint'", TextView.class);
    target.mAgreement = Utils.findRequiredViewAsType(source, R.id.loginP_agreement_iv, "field 'mAgreement'", CheckBox.class);
    target.mAgreementHint = Utils.findRequiredViewAsType(source, R.id.loginP_agreement_tv, "field 'mAgreementHint'", LinkTextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local before super.unbind, which may clear this.target, so the fields below can
    // still be nulled.
    T target = this.target;

    super.unbind();

    target.mBack = null;
    target.mSendSms = null;
    target.mLogin = null;
    target.mPhone = null;
    target.mPassword = null;
    target.mDirectLogin = null;
    target.mPhoneHint = null;
    target.mSms = null;
    target.mSmsHint = null;
    target.mAgreement = null;
    target.mAgreementHint = null;
  }
}
