/*
 * Screen for changing the account's phone number: the user enters a number, requests an SMS code,
 * then submits number and code together. Text watchers keep the isPhone and isSms flags current,
 * and isChecked enables the submit button only when both flags and isCheck are true. Requests go
 * out through UserEngine and replies come back to MyUsermCbk, which is registered in onStart and
 * unregistered in onStop. It passes each reply to a ResponseEngine: an inline listener for the SMS
 * request, which starts the TimeCount countdown, and the activity itself for the change request,
 * whose onComplete stores the new profile and closes the screen.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.ValidateUtil;
import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ErrProto.APP_ERROR_CODE;
import com.dallenia.basic.InterfaceProto.ResponseItem;
import com.dallenia.basic.UserResponse.ChangePhoneRsp;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

public class ChangePhoneActivity extends TitleBarActivity implements View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, ResponseEngine.OnResponseListener {

    @BindView(R.id.loginP_sms_btn)
    TextView mSendSms;
    @BindView(R.id.loginP_login)
    CusButton mLogin;
    @BindView(R.id.loginP_phone_et)
    CusEditText mPhone;
    @BindView(R.id.loginP_phone_hint)
    TextView mPhoneHint;
    @BindView(R.id.loginP_sms_et)
    CusEditText mSms;
    @BindView(R.id.loginP_sms_hint)
    TextView mSmsHint;

    private String getPhoneNum;
    /**
     * Countdown length in milliseconds (60 seconds) before another SMS code can be requested.
     */
    protected static final int SMS_TIME = 60000;

    protected InputMethodManager mInputManager;

    /**
     * Third condition for enabling the submit button; it starts true.
     */
    protected boolean isCheck = true;

    protected boolean isPhone = false;
    protected boolean isSms = false;
    /**
     * True while the SMS countdown is running; TimeCount sets it on each tick and clears it when
     * the countdown ends.
     */
    protected boolean isTime = false;

    protected UserEngine userEngine;
    protected MyUsermCbk mCbk;
    protected TimeCount timeCount;

    @OnClick(R.id.close)
    void close() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        userEngine = new UserEngine();
        mCbk = new MyUsermCbk();
        // One timer for the activity's lifetime, ticking once a second; it is only started once
        // the server confirms the SMS was sent.
        timeCount = new TimeCount(SMS_TIME, 1000);
    }

    @Override
    protected void initView() {
        super.initView();

        showTitleBar(false);

        // A pre-filled number is only shown if it is longer than ten characters, and it then
        // counts as valid without the watcher having run.
        if(getPhoneNum!=null && getPhoneNum.length() > 10){
            mPhone.setText(getPhoneNum);
            isPhone = true;
        }

        initEvents();
    }

    protected void initEvents() {
        mSendSms.setOnClickListener(this);
        mLogin.setOnClickListener(this);

        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an error hint left by an earlier validation.
                mPhoneHint.setVisibility(View.GONE);

                // Only exactly 11 characters counts as a phone number here; a 10 or 12 character
                // entry leaves the flag false and the button disabled.
                isPhone = s.length() == 11;

                isChecked();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSmsHint.setVisibility(View.GONE);
                // Any non-empty code is accepted at this stage; its content is checked by the
                // server.
                isSms = s.length()>0;
                isChecked();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Leaving the phone field triggers validation, and the keyboard's Done action in the code
        // field submits the form.
        mPhone.setOnFocusChangeListener(this);
        mSms.setOnEditorActionListener(this);
        // The button starts disabled until the watchers report valid input.
        mLogin.setEnabled(false);
    }


    /**
     * Recomputes the submit button state from the three flags; it runs on every keystroke in
     * either field.
     */
    public void isChecked() {

        if(isSms && isPhone && isCheck) {
            mLogin.setEnabled(true);
        } else {
            mLogin.setEnabled(false);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the callback is attached only between these two
        // lifecycle calls.
        userEngine.register(mCbk);
    }

    @Override
    public void onStop() {
        super.onStop();

        userEngine.unregister(mCbk);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Cancelling stops further onTick and onFinish calls on a destroyed activity.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginP_sms_btn:
                String phone = mPhone.getText().toString();

                if (validatePhone(phone)) {
                    // Disabled to block repeat requests; the error callbacks re-enable it, and on
                    // success the countdown keeps it disabled until it ends.
                    mSendSms.setEnabled(false);

                    getProgressDlg().show();
                    userEngine.ChangePhoneSms(phone, null);
                }
                break;
            case R.id.loginP_login:
                login();
                break;
            // No action is taken for this id.
            case R.id.loginP_agreement_tv:

                break;
        }
    }

    /**
     * Checks emptiness first, then format; the ValidateUtil calls return false on failure, so the
     * first failing check shows its hint and returns false.
     */
    protected boolean validatePhone(String phone) {

        if (!ValidateUtil.isPhoneNull(this, false, phone)) {
            mPhoneHint.setText(R.string.toast_phone_null);
            mPhoneHint.setVisibility(View.VISIBLE);
            return false;
        }
        if (!ValidateUtil.isPhoneError(this, false, phone)) {
            mPhoneHint.setText(R.string.toast_phone_error);
            mPhoneHint.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true for every action, so the event is consumed even when it is not Done.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only runs on losing focus with a non-empty number, so leaving the field blank shows no
        // error.
        if (!hasFocus) {
            String phone = mPhone.getText().toString();
            if (!TextUtils.isEmpty(phone)) {
                validatePhone(phone);
            }
        }
    }

    protected void login() {
        String phone = mPhone.getText().toString();
        String sms = mSms.getText().toString();


        boolean flag = validatePhone(phone);
        // An invalid number already had its hint shown by validatePhone, so nothing more is done.
        if (!flag) {

        } else {
            if (!ValidateUtil.isSmsNull(this, false, sms)) {
                mSmsHint.setText(R.string.toast_sms_null);
                mSmsHint.setVisibility(View.VISIBLE);
                return;
            }
            if (!isCheck) {
                CustomToast.makeText(this, -1, R.string.toast_check_no, Toast.LENGTH_SHORT).show();
            }

            // The progress dialog is dismissed by onChangePhoneSuccess or onChangePhoneWorkFail.
            getProgressDlg().setMessage(R.string.loading_commit).show();
            userEngine.changePhone(phone, sms);
        }
    }

    /**
     * Drives the resend countdown on the SMS button: each tick disables the button and shows the
     * remaining seconds, and the finish restores it.
     */
    class TimeCount extends CountDownTimer {  //定义成内部类
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // The timer can fire after the activity is closing, so views are left alone in that
            // case.
            if(isFinishing() || isDestroyed()){
                return;
            }


            try {


                mSendSms.setEnabled(true);
                isTime = false;
                mSendSms.setText(R.string.login_sms_hint2);

                // The callback is registered again with userEngine when the countdown ends.
                userEngine.register(mCbk);
            } catch (Exception e) {

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            try {


                mSendSms.setEnabled(false);
                isTime = true;

                // Remaining seconds are truncated, e.g. 59500 ms left shows 59.
                mSendSms.setText(getString(R.string.toast_sms_s, millisUntilFinished / 1000));
            } catch (Exception e) {

            }

        }
    }


    /**
     * Handles an error reply to the change request by showing the server's message as-is, unlike
     * the SMS path, which maps the code through ResultMessage.
     */
    @Override
    public void onError(APP_ERROR_CODE appErrorCode, String message, ByteString content) {
        CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon,
                message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles a successful change reply: the new profile replaces the stored one and the screen
     * closes; if parsing fails the stack trace is printed and the screen stays open.
     */
    @Override
    public void onComplete(ByteString content) {
        try {
            ChangePhoneRsp resp = ChangePhoneRsp.parseFrom(content);

            AccountManager.getInstance().setUserProfile(resp.getProfile());
            finish();

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_changephone;
    }

    /**
     * Receives UserEngine results for both the SMS request and the change request; each handler
     * first dismisses the progress dialog.
     */
    protected class MyUsermCbk extends UserCallback.Stub {

        @Override
        public void onChangePhoneSmsReqSuccess(final ResponseItem item) {
            super.onChangePhoneSmsReqSuccess(item);
            getProgressDlg().dismiss();

            ResponseEngine responseEngine = new ResponseEngine(new ResponseEngine.OnResponseListener() {
                @Override
                public void onComplete(ByteString content) {
                    // The countdown starts only after a confirmed send, keeping the SMS button
                    // disabled for 60 seconds.
                    timeCount.start();

                    CustomToast.makeText(getApplicationContext(), R.drawable.common_ok_icon,
                            getResources().getString(R.string.toast_sms_ok), Toast.LENGTH_SHORT).show();
                    mSms.requestFocus();

                }

                @Override
                public void onError(APP_ERROR_CODE appErrorCode, String message, ByteString content) {
                    // A rejected request makes the SMS button usable again right away.
                    mSendSms.setEnabled(true);

                    String errMessge = ResultMessage.getServiceErrorMessage(ChangePhoneActivity.this,
                            appErrorCode.getNumber(), message);

                    CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon,
                            errMessge, Toast.LENGTH_SHORT).show();

                }
            });
            responseEngine.response(item);

        }

        @Override
        public void onChangePhoneSmsReqFail(int errCode) {
            super.onChangePhoneSmsReqFail(errCode);

            getProgressDlg().dismiss();

            mSendSms.setEnabled(true);
            String errMessage = ResultMessage.getErrorCodeMessageForToast(ChangePhoneActivity.this, errCode);
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon,
                    errMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onChangePhoneSuccess(ResponseItem item) {
            super.onChangePhoneSuccess(item);
            getProgressDlg().dismiss();

            // The activity itself receives the result, through its onComplete and onError.
            ResponseEngine responseEngine = new ResponseEngine(ChangePhoneActivity.this);
            responseEngine.response(item);
        }

        @Override
        public void onChangePhoneWorkFail(int errCode) {
            super.onChangePhoneWorkFail(errCode);
            getProgressDlg().dismiss();
            String errMessage = ResultMessage.getErrorCodeMessageForToast(ChangePhoneActivity.this, errCode);
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon,
                    errMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
