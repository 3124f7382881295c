/*
 * Lets the user change the password for the phone number held by AccountManager, where the new
 * password must be typed twice with at least six characters each. Text watchers keep two length
 * flags current as the user types, and losing focus shows the hint views. The save button checks
 * both flags and that the two entries match, then shows a progress dialog and sends a login
 * request with the reset-password code. The callback is registered between onStart and onStop; it
 * dismisses the dialog and hands a successful item to a ResponseEngine built with this activity as
 * its listener. When onComplete receives data, the stored profile is replaced, all activities are
 * closed and the phone login screen is started.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

public class ResetPasswordTrueActivity extends TitleBarActivity implements View.OnFocusChangeListener, ResponseEngine.OnResponseListener {
    @BindView(R.id.old_password)
    CusEditText mOldPasswordEt;
    @BindView(R.id.ctv_wrong_hint_6wei)
    CusTextView mNewPasswordHint;
    @BindView(R.id.ctv_wrong_hint)
    CusTextView mNewPasswordHintAg;
    @BindView(R.id.new_password)
    CusEditText mNewPasswordEt;
    @BindView(R.id.new_pasworld_ag)
    CusEditText mNewPasswordEtAg;

    /**
     * Created in onCreate; its callback is attached only while the activity is started.
     */
    protected UserEngine userEngine;
    /**
     * Receives the result of the request sent by login(); registered in onStart and removed in
     * onStop.
     */
    protected MyUsermCbk mCbk;
    /**
     * True while the first new-password field holds six or more characters; recomputed on every
     * text change.
     */
    private boolean isNewPass;
    /**
     * Same length flag for the repeat field, set by its own watcher.
     */
    private boolean isNewPassAG;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_reset_password_true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRight(true, false, R.string.save);
        setupTitle(true, "修改密码");
        userEngine = new UserEngine();
        mCbk = new MyUsermCbk();
        initEvents();
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        userEngine.register(mCbk);
    }

    @Override
    protected void onStop() {
        super.onStop();
        userEngine.unregister(mCbk);

    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        // The right title-bar button, labelled with R.string.save, submits the change.
        login();
    }

    protected void login() {
        // Both length flags must be set, so entries of 5 and 8 characters are rejected here before
        // the match check.
        if (!isChecked()) {
            CustomToast mt = CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "请检查输入错误", Toast.LENGTH_SHORT);
            mt.show();
            return;
        }
        String password = mNewPasswordEt.getText().toString();
        String passwordag = mNewPasswordEtAg.getText().toString();
        // Equal lengths are not enough: "abcdef" and "abcdeg" pass isChecked but fail here.
        if (!password.equals(passwordag)) {
            CustomToast mt = CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "两次密码不同，请检查输入错误", Toast.LENGTH_SHORT);
            mt.show();
            return;
        }
        // The old password field's text is sent as the third argument of the request.
        String code = mOldPasswordEt.getText().toString();

        // The dialog stays up until the callback's success or failure method dismisses it.
        getProgressDlg().setMessage(R.string.loading_commit).show();
        userEngine.login(AccountManager.getInstance().getPhone(), password, code, CommProto.LOGIN_CODE.RESET_PASSWORD);

    }


    protected void initEvents() {
        mNewPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A hint shown on focus loss is hidden as soon as the text changes, and only
                // reappears on the next focus loss.
                mNewPasswordHint.setVisibility(View.GONE);
                isNewPass = s.length() >= 6;
                isChecked();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNewPasswordEtAg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNewPasswordHintAg.setVisibility(View.GONE);
                isNewPassAG = s.length() >= 6;
                isChecked();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNewPasswordEt.setOnFocusChangeListener(this);
        mNewPasswordEtAg.setOnFocusChangeListener(this);
    }

    /**
     * Reads only the cached length flags, not the current text or whether the two entries match.
     */
    public boolean isChecked() {
        return isNewPass && isNewPassAG;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //如果获取焦点，不做任何事，否则判断错
        if (!hasFocus) {
            // Both branches compare against the first new-password field, so its text is read once
            // up front.
            Editable numberText = mNewPasswordEt.getText();
            if (v == mNewPasswordEt) {
                if (numberText == null || numberText.toString().length() < 6) {
                    mNewPasswordHint.setVisibility(View.VISIBLE);
                }

            } else if (v == mNewPasswordEtAg) {
                Editable textText = mNewPasswordEtAg.getText();
                // The repeat hint shows on any mismatch with the first field, whatever the length,
                // for example "123456" against "12345".
                if (textText == null || numberText == null || !textText.toString().equals(numberText.toString())) {
                    mNewPasswordHintAg.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    @Override
    public void onError(ErrProto.APP_ERROR_CODE errorCode, String errorMsg, ByteString body) {
        // Shows the message passed with the error; the progress dialog was already dismissed by
        // the callback.
        CustomToast mt = CustomToast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
        mt.show();
    }

    @Override
    public void onComplete(ByteString data) {
        try {
            // A body that fails to parse only prints the stack trace, leaving the profile and the
            // open screens unchanged.
            UserResponse.LoginRsp rsp = UserResponse.LoginRsp.parseFrom(data);
            AccountManager.getInstance().setUserProfile(rsp.getProfile());
            // All open activities are closed first, so the login screen started next is the only
            // one launched here.
            BaseApplication.getApplication().closeAllActivitys();
            Intent intent = new Intent(getApplicationContext(), LoginPhoneActivity.class);
            startActivity(intent);

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback registered with userEngine; both of its methods close the progress dialog opened by
     * login().
     */
    protected class MyUsermCbk extends UserCallback.Stub {
        @Override
        public void onLoginSuccess(InterfaceProto.ResponseItem item) {
            super.onLoginSuccess(item);
            getProgressDlg().dismiss();
            ResponseEngine responseEngine = new ResponseEngine(ResetPasswordTrueActivity.this);
            // The toast shows the error message carried in the item even on success, before the
            // item is dispatched.
            CustomToast.makeText(ResetPasswordTrueActivity.this, item.getErr().getMsg(), Toast.LENGTH_SHORT).show();
            responseEngine.response(item);
        }

        @Override
        public void onLoginFail(int code) {
            super.onLoginFail(code);
            getProgressDlg().dismiss();
            // Logs the numeric failure code, then turns it into toast text through ResultMessage.
            ULog.e("onGetSmsCodeFail", "" + code);
            String result = ResultMessage.getErrorCodeMessageForToast(ResetPasswordTrueActivity.this, code);
            CustomToast.makeText(ResetPasswordTrueActivity.this, result, Toast.LENGTH_SHORT).show();
        }
    }
}
