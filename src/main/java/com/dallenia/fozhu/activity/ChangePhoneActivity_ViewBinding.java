/*
 * Binds the change-phone screen's SMS button, submit button, input fields and their hint labels
 * into the activity, and wires the close view to the activity's close method. unbind clears every
 * bound field and detaches the close listener.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusEditText;
import com.dallenia.fozhu.R;

public class ChangePhoneActivity_ViewBinding<T extends ChangePhoneActivity> extends TitleBarActivity_ViewBinding<T> {
  /**
   * Keeps the close view so unbind can remove the listener set on it.
   */
  private View view2131296451;

  @UiThread
  public ChangePhoneActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mSendSms = Utils.findRequiredViewAsType(source, R.id.loginP_sms_btn, "field 'mSendSms'", TextView.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.loginP_login, "field 'mLogin'", CusButton.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.loginP_phone_et, "field 'mPhone'", CusEditText.class);
    target.mPhoneHint = Utils.findRequiredViewAsType(source, R.id.loginP_phone_hint, "field 'mPhoneHint'", TextView.class);
    target.mSms = Utils.findRequiredViewAsType(source, R.id.loginP_sms_et, "field 'mSms'", CusEditText.class);
    target.mSmsHint = Utils.findRequiredViewAsType(source, R.id.loginP_sms_hint, "field 'mSmsHint'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    view2131296451 = view;
    // Butterknife's debouncing listener ignores a second click arriving in the same frame, so
    // close, which finishes the activity, is not called twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mSendSms = null;
    target.mLogin = null;
    target.mPhone = null;
    target.mPhoneHint = null;
    target.mSms = null;
    target.mSmsHint = null;

    // The listener is removed before the reference is dropped so the view no longer calls back
    // into the unbound target.
    view2131296451.setOnClickListener(null);
    view2131296451 = null;
  }
}
