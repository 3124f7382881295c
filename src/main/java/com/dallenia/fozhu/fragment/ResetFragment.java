/*
 * Drives a screen where the user enters a phone number and an SMS code, asks the server to send
 * the code, and hands both values to the host activity for the next step. Text watchers and the
 * agreement checkbox set three flags, and isChecked combines them to enable the next button.
 * Tapping send disables the button and calls UserEngine. MyUsermCbk then either starts a 60-second
 * countdown or re-enables the button. Callbacks are registered in onStart and removed in onStop,
 * and login results arriving on the same callback end in this fragment's onError or onComplete.
 */
package com.dallenia.fozhu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.utils.ValidateUtil;
import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.common.widget.LinkTextView;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.ForgetPasswordActivity;
import com.dallenia.fozhu.activity.HomeTabActivity;
import com.dallenia.fozhu.activity.TitleBarActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

public class ResetFragment extends BaseLazyFragment
        implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, ResponseEngine.OnResponseListener {
    /**
     * Countdown length in milliseconds: 1000 * 60 = 60000, which is 60 one-second ticks before the
     * send-code button comes back.
     */
    protected static final int SMS_TIME = 1000 * 60;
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
    @BindView(R.id.loginP_agreement_iv)
    CheckBox mAgreement;
    @BindView(R.id.loginP_agreement_tv)
    LinkTextView mAgreementHint;

    private String getPhoneNum;
    protected InputMethodManager mInputManager;
    protected TimeCount timeCount;
    protected UserEngine userEngine;
    protected MyUsermCbk mCbk;

    /**
     * Gates for the next button: isCheck mirrors the agreement checkbox and starts true, isPhone
     * needs an 11-character number, and isSms needs any non-empty code. isTime is true while the
     * countdown runs.
     */
    protected boolean isCheck = true;
    protected boolean isPhone = false;
    protected boolean isSms = false;
    protected boolean isTime = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached, because getContext() is used to look up the input
        // method service.
        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_request_code;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before initEvents attaches the text watchers, so a prefilled number has
        // to set isPhone itself rather than through the watcher.
        initViews();
        initEvents();
        userEngine = new UserEngine();
        mCbk = new MyUsermCbk();
        // SMS_TIME with a 1000 ms interval gives one tick per second.
        timeCount = new TimeCount(SMS_TIME, 1000);
        // Starts disabled; only isChecked turns it on, once all three flags hold.
        mLogin.setEnabled(false);
    }

    protected void initViews() {
        // length() > 10 lets any number of 11 or more characters prefill the field, while the
        // watcher's own test accepts exactly 11.
        if (getPhoneNum != null && getPhoneNum.length() > 10) {
            mPhone.setText(getPhoneNum);
            isPhone = true;
        }
    }


    protected void initEvents() {
        mSendSms.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mAgreementHint.setTextIsSelectable(true);
        mAgreementHint.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the box state first so that isChecked sees the new value.
                isCheck = isChecked;
                isChecked();
            }
        });
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an earlier validation hint; the number is checked again when the
                // field loses focus.
                mPhoneHint.setVisibility(View.GONE);
                // Only the length is tested here: 11 characters set the flag, while 10 or 12 clear
                // it. The format is checked by validatePhone.
                isPhone = (s.length() == 11);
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
                isSms = (s.length() > 0);
                isChecked();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPhone.setOnFocusChangeListener(this);
        mSms.setOnEditorActionListener(this);
    }

    /**
     * Called after every flag change. The button is enabled only when the code, phone and
     * agreement flags are all true, and is explicitly disabled otherwise.
     */
    public void isChecked() {
        if (isSms && isPhone && isCheck) {
            mLogin.setEnabled(true);
        } else {
            mLogin.setEnabled(false);
        }
    }

    //--------------- register
    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so SMS and login results reach mCbk only between
        // the two calls.
        userEngine.register(mCbk);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When a hidden fragment is shown again, it restores its own title on the shared title
            // bar.
            setupTitle();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitle();
    }

    @Override
    public void onStop() {
        super.onStop();
        userEngine.unregister(mCbk);
    }


    /**
     * Assumes the host activity is a TitleBarActivity; any other host fails the cast.
     */
    private void setupTitle() {
        ((TitleBarActivity) mActivity).setupTitle(true, R.string.valadatephone);
    }

    @Override
    public int getTitleResource() {
        return super.getTitleResource();
    }

    @Override
    public String tag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            // Stops further ticks so the timer no longer touches this fragment's views after it is
            // destroyed.
            timeCount.cancel();
        }
    }

    @Override
    public void onRightButtonClick() {
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        // The title bar's left button closes the whole host activity.
        getActivity().finish();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // millisInFuture:需要倒计时的时间，countDownInterval:每隔多久更新一次时间
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Exceptions are swallowed here. For example, getString throws IllegalStateException
            // if the fragment is detached while the timer is still running.
            try {
                // Disables the button again on every tick and shows the remaining whole seconds
                // through the toast_sms_s format, for example 59999 ms / 1000 = 59, counting down
                // to 0.
                mSendSms.setEnabled(false);
                isTime = true;
                // 在这里更新显示
                mSendSms.setText(getString(R.string.toast_sms_s, millisUntilFinished / 1000));
            } catch (Exception e) {
            }
        }

        @Override
        public void onFinish() {
            try {
                // When the countdown ends, the button becomes tappable again and shows its
                // original label.
                mSendSms.setEnabled(true);
                isTime = false;
                mSendSms.setText(R.string.login_sms_hint2);
                userEngine.register(mCbk);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginP_login:
                next();
                break;
            case R.id.loginP_agreement_iv:
                if (mAgreement.isEnabled()) {
                    mAgreement.setEnabled(false);
                } else {
                    mAgreement.setEnabled(true);
                }
                break;
            case R.id.loginP_agreement_tv:
                String str = Global.getAgreement();
                JumpUtil.jumpCommonBrowser(getActivity(), str);
                break;
            case R.id.loginP_sms_btn:
                String phone = mPhone.getText().toString();
                // An invalid number shows its hint and sends no request.
                if (validatePhone(phone)) {
                    // Disabled before the request to block repeat taps. A failure callback
                    // re-enables it, or after success the countdown's onFinish does.
                    mSendSms.setEnabled(false);
                    userEngine.ForgetPassSmsReq(phone, null);
                }
                break;
        }
    }

    /**
     * Passes the raw phone and code text to the host without re-checking the flags; the host must
     * be a ForgetPasswordActivity.
     */
    public void next() {
        String phone = mPhone.getText().toString();
        String sms = mSms.getText().toString();
        ((ForgetPasswordActivity) getActivity()).next(phone, sms);
    }


    protected boolean validatePhone(final String phone) {
        // ValidateUtil returns false on failure. The empty check runs first, so an empty field
        // shows the null hint rather than the format hint.
        if (!ValidateUtil.isPhoneNull(getActivity(), false, phone)) {
            mPhoneHint.setText(R.string.toast_phone_null);
            mPhoneHint.setVisibility(View.VISIBLE);
            return false;
        }
        if (!ValidateUtil.isPhoneError(getActivity(), false, phone)) {
            mPhoneHint.setText(R.string.toast_phone_error);
            mPhoneHint.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Acts on the keyboard's Done key only when the next button would be enabled. Returning
        // true marks every editor action as handled.
        if (actionId == EditorInfo.IME_ACTION_DONE && isSms && isPhone && isCheck) {
            next();
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validates only when focus leaves a non-empty field, so moving past an empty field shows
        // no error.
        if (!hasFocus) {
            String phone = mPhone.getText().toString();
            if (!TextUtils.isEmpty(phone)) {
                validatePhone(phone);
            }
        }
    }

    @Override
    public void onError(ErrProto.APP_ERROR_CODE errorCode, String errorMsg, ByteString servre_info) {
        // Reached through ResponseEngine when the server rejects a login; the server's message is
        // shown as is.
        CustomToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(ByteString servre_info) {
        try {
            // A completed login response carries a LoginRsp. If parsing fails, only the stack
            // trace is printed, with no toast and no navigation.
            UserResponse.LoginRsp loginRsp = UserResponse.LoginRsp.parseFrom(servre_info);
            CustomToast.makeText(getContext(), R.drawable.common_ok_icon, "登录成功", Toast.LENGTH_SHORT).show();
            AccountManager.getInstance().setUserProfile(loginRsp.getProfile());
            // Closes the open activities before starting the home screen, so the back stack no
            // longer holds the reset flow.
            BaseApplication.getApplication().closeAllActivitys();
            Intent intent = new Intent(getActivity(), HomeTabActivity.class);
            startActivity(intent);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    //---------------- MyUsermCbk
    protected class MyUsermCbk extends UserCallback.Stub {

        @Override
        public void onForgetPassSmsReqSuccess(InterfaceProto.ResponseItem item) {
            super.onForgetPassSmsReqSuccess(item);
            // ResponseEngine splits the delivered item into a server-side error or a success.
            new ResponseEngine(new ResponseEngine.OnResponseListener() {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE errorCode, String errorMsg, ByteString servre_info) {
                    // A server rejection re-enables the button at once, because no countdown
                    // starts in this case.
                    mSendSms.setEnabled(true);
                    String sss = ResultMessage.getServiceErrorMessage(getActivity(), errorCode.getNumber(), errorMsg);
                    CustomToast.makeText(getContext(), sss, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(ByteString servre_info) {
                    // On success, the 60-second countdown starts and keeps the button disabled,
                    // and focus moves to the code field.
                    timeCount.start();
                    CustomToast.makeText(getContext(), R.drawable.common_ok_icon, getString(R.string.toast_sms_ok), Toast.LENGTH_SHORT).show();
                    mSms.requestFocus();
                }
            }).response(item);
        }

        @Override
        public void onForgetPassSmsReqFail(int errorCode) {
            super.onForgetPassSmsReqFail(errorCode);
            ULog.e("onGetSmsCodeFail", "" + errorCode);
            // The request failed without a server response, so the button is re-enabled and the
            // error code is mapped to a toast text.
            mSendSms.setEnabled(true);
            String str = ResultMessage.getErrorCodeMessageForToast(getActivity(), errorCode);
            CustomToast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoginSuccess(InterfaceProto.ResponseItem item) {
            super.onLoginSuccess(item);
            // Dismisses the progress dialog first, then ResponseEngine calls this fragment's
            // onError or onComplete.
            getProgressDlg().dismiss();
            new ResponseEngine(ResetFragment.this).response(item);
        }

        @Override
        public void onLoginFail(int errorCode) {
            super.onLoginFail(errorCode);
            // Also dismissed on failure, so the dialog does not stay on screen.
            getProgressDlg().dismiss();
            ULog.e("onGetSmsCodeFail", "" + errorCode);
            String str = ResultMessage.getErrorCodeMessageForToast(getActivity(), errorCode);
            CustomToast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
        }
    }
}
