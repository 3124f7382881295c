/*
 * Connects LoginPhoneActivity's annotated fields to the views found by id in the source view.
 * Clicks on the close view are routed to target.close() through a DebouncingOnClickListener.
 * unbind() reverses this: after the superclass binding has unbound, it clears every field set here
 * and removes the click listener.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusEditText;
import com.dallenia.fozhu.R;

public class LoginPhoneActivity_ViewBinding<T extends LoginPhoneActivity> extends TitleBarActivity_ViewBinding<T> {
  /**
   * Kept only so that unbind() can remove the click listener attached in the constructor.
   */
  private View closeView;

  @UiThread
  public LoginPhoneActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails with a message naming the field when the id is absent from the
    // layout or the view has a different type, so the layout and the field types must agree.
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.loginP_login, "field 'mLogin'", CusButton.class);
    target.mPanel = Utils.findRequiredViewAsType(source, R.id.vf, "field 'mPanel'", ViewFlipper.class);
    target.mLoginByWx = Utils.findRequiredViewAsType(source, R.id.loginP_wx, "field 'mLoginByWx'", CusButton.class);
    target.mLoginByPhone = Utils.findRequiredViewAsType(source, R.id.loginP_byphone, "field 'mLoginByPhone'", CusButton.class);
    target.mForgetPasword = Utils.findRequiredViewAsType(source, R.id.loginP_directlogin, "field 'mForgetPasword'", CusButton.class);
    target.mReg = Utils.findRequiredViewAsType(source, R.id.loginP_reg, "field 'mReg'", CusButton.class);
    target.mRe2 = Utils.findRequiredViewAsType(source, R.id.loginP_reg2, "field 'mRe2'", CusButton.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.loginP_phone_et, "field 'mPhone'", CusEditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.loginP_password, "field 'mPassword'", CusEditText.class);
    target.mPhoneHint = Utils.findRequiredViewAsType(source, R.id.loginP_phone_hint, "field 'mPhoneHint'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is captured in a local before super.unbind() runs, and the clearing below works
    // from that local reference.
    LoginPhoneActivity target = this.target;
    super.unbind();

    target.mLogin = null;
    target.mPanel = null;
    target.mLoginByWx = null;
    target.mLoginByPhone = null;
    target.mForgetPasword = null;
    target.mReg = null;
    target.mRe2 = null;
    target.mPhone = null;
    target.mPassword = null;
    target.mPhoneHint = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
