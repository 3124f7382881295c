/*
 * Connects BindPhoneActivity to its layout. After the TitleBarActivity binding runs, the
 * constructor looks up six required views by id into the activity's fields and sends clicks on the
 * close view to close(). unbind() clears those fields and detaches the close listener, so no views
 * are held after teardown.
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

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> extends TitleBarActivity_ViewBinding<T> {
  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View viewClose;

  @UiThread
  public BindPhoneActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // Each lookup throws when the id is missing or the view has the wrong type, naming the field
    // in the message.
    target.mSendSms = Utils.findRequiredViewAsType(source, R.id.loginP_sms_btn, "field 'mSendSms'", TextView.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.loginP_login, "field 'mLogin'", CusButton.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.loginP_phone_et, "field 'mPhone'", CusEditText.class);
    target.mPhoneHint = Utils.findRequiredViewAsType(source, R.id.loginP_phone_hint, "field 'mPhoneHint'", TextView.class);
    target.mSms = Utils.findRequiredViewAsType(source, R.id.loginP_sms_et, "field 'mSms'", CusEditText.class);
    target.mSmsHint = Utils.findRequiredViewAsType(source, R.id.loginP_sms_hint, "field 'mSmsHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // calls close() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
  public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = (BindPhoneActivity) this.target;
    super.unbind();

    target.mSendSms = null;
    target.mLogin = null;
    target.mPhone = null;
    target.mPhoneHint = null;
    target.mSms = null;
    target.mSmsHint = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
