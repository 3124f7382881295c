/*
 * Collects a new password twice on the last step of a password reset and submits it with the phone
 * number and code held by ForgetPasswordActivity. Each text watcher sets a flag once its field
 * holds at least 6 characters and calls isChecked, which enables the submit button only when both
 * flags and isCheck are true. login compares the two entries, shows a progress dialog and calls
 * UserEngine.login with FORGET_PASSWORD. The result comes back through MyUsermCbk, which is
 * registered with userEngine between onStart and onStop. A successful response reaches onComplete,
 * which stores the returned profile, closes the application's activities and opens
 * LoginPhoneActivity.
 */
package com.dallenia.fozhu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.ForgetPasswordActivity;
import com.dallenia.fozhu.activity.LoginPhoneActivity;
import com.dallenia.fozhu.activity.TitleBarActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

/**
 * The fragment is its own click, focus, editor-action and response listener; onComplete and
 * onError below are the ResponseEngine callbacks used after a successful login call.
 */
public class ResetPasswordFragment extends BaseLazyFragment implements View.OnClickListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, ResponseEngine.OnResponseListener {

    @BindView(R.id.loginP_login)
    CusButton mLogin;

    /**
     * This field holds the first password entry, whatever its name; login reads it as paw1.
     */
    @BindView(R.id.loginP_phone_et)
    CusEditText mPhone;

    /**
     * Second password entry, which must equal mPhone's text for validatePassword to pass.
     */
    @BindView(R.id.loginP_phone_et_ag)
    CusEditText mPhoneAg;

    /**
     * Hidden whenever mPhone's text changes; mPhoneHintAg does the same for mPhoneAg.
     */
    @BindView(R.id.loginP_phone_hint)
    TextView mPhoneHint;

    @BindView(R.id.loginP_phone_hint_ag)
    TextView mPhoneHintAg;


    /**
     * Created in onViewCreated, which runs before onStart registers mCbk on it, so onStart and
     * onStop see a non-null engine.
     */
    protected UserEngine userEngine;
    protected MyUsermCbk mCbk;

    /**
     * Third condition for enabling the submit button, starting as true.
     */
    protected boolean isCheck = true;

    /**
     * True while mPhone holds at least 6 characters; isPhoneAG is the same flag for mPhoneAg.
     */
    protected boolean isPhone = false;
    protected boolean isPhoneAG = false;
    protected boolean isTime = false;

    protected InputMethodManager mInputManager;

    /**
     * Read from ForgetPasswordActivity each time login runs, not when the fragment is created.
     */
    private String mPhoneStr;
    private String mCodeStr;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initEvents();

        userEngine = new UserEngine();
        mCbk = new MyUsermCbk();
        // Starts disabled because both fields start empty; the watchers enable it through
        // isChecked once each field holds 6 or more characters.
        mLogin.setEnabled(false);

    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        ((ForgetPasswordActivity) getActivity()).last();
    }

    @Override
    public void onRightButtonClick() {
    }

    protected void initViews() {

    }

    protected void initEvents() {
        mLogin.setOnClickListener(this);

        mPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                mPhoneHint.setVisibility(View.GONE);


                // With 5 characters isPhone stays false and the button stays disabled; the 6th
                // character sets it true. The check runs on every change, so deleting back below 6
                // disables the button again.
                if (arg0.length() >= 6) {
                    isPhone = true;
                } else {
                    isPhone = false;
                }

                // Recomputed on each change so the button follows both fields.
                isChecked();

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable e) {
            }
        });

        mPhoneAg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                mPhoneHintAg.setVisibility(View.GONE);

                // Same 6-character rule as the first field, feeding isPhoneAG.
                if (arg0.length() >= 6) {
                    isPhoneAG = true;
                } else {
                    isPhoneAG = false;
                }

                isChecked();

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable e) {
            }
        });

        // Losing focus on either field calls onFocusChange.
        mPhone.setOnFocusChangeListener(this);
        mPhoneAg.setOnFocusChangeListener(this);
    }

    public void isChecked() {
        // All three conditions must hold. For example, 8 characters in the first field and 5 in
        // the second leaves the button disabled until the second field reaches 6.
        if (isPhone && isPhoneAG && isCheck) {
            mLogin.setEnabled(true);
        } else {

            mLogin.setEnabled(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is set each time the fragment is shown again, so the title bar matches this
        // step after hide/show switches.
        if (!hidden) {
            setupTitle();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is also set on first creation, because onHiddenChanged only fires when
        // visibility changes.
        setupTitle();
    }

    private void setupTitle() {
        ((TitleBarActivity) mActivity).setupTitle(true, R.string.resetpassword);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Callbacks from userEngine go to mCbk only while it is registered, from here until
        // onStop.
        userEngine.register(mCbk);
    }

    @Override
    public void onStop() {
        super.onStop();
        userEngine.unregister(mCbk);
    }

    @Override
    public String tag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the view id; the submit button is the one given this listener in
        // initEvents.
        switch (id) {

            case R.id.loginP_login:
                login();
                break;
            case R.id.loginP_agreement_tv:
                JumpUtil.jumpCommonBrowser(getActivity(), Global.getAgreement());
                break;
        }
    }

    protected void login() {
        String paw1 = mPhone.getText().toString();
        String paw2 = mPhoneAg.getText().toString();
        // Phone and code come from the earlier reset steps kept by the host activity.
        mPhoneStr=((ForgetPasswordActivity) getActivity()).getPhone();
        mCodeStr=((ForgetPasswordActivity) getActivity()).getCode();
        // If the entries do not match, validatePassword has already shown its toast and nothing is
        // sent.
        boolean rightNumber = validatePassword( paw1, paw2);
        if (rightNumber) {
            if(!isCheck){
                CustomToast.makeText(getContext(), -1, R.string.toast_check_no, Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed in MyUsermCbk, in both onLoginSuccess and onLoginFail.
            getProgressDlg().setMessage(R.string.loading_commit).show();
            // The login call is sent with the FORGET_PASSWORD code, carrying the phone, the code
            // and the new password.
            userEngine.login(mPhoneStr,mCodeStr,paw1, CommProto.LOGIN_CODE.FORGET_PASSWORD);
        }
    }


    // 密码校验
    protected boolean validatePassword(String paw1,String paw2) {

        // Only equality is checked here; length is left to the watchers that enable the button.
        // For example, "abc123" and "abc124" fail with a toast, while two identical strings pass.
        if (!(paw1.equals(paw2))) {
            CustomToast.makeText(getContext(), R.drawable.common_alert_icon, "两次密码不一致！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits; returning true for every action consumes it.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
        }
        return true;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String phone = mPhone.getText().toString();
            if (!TextUtils.isEmpty(phone)) {
                validatePassword(phone, phone);
            }
        }
    }

    @Override
    public void onError(ErrProto.APP_ERROR_CODE errorCode, String errorMsg, ByteString attach) {
        // Shows the server's message as given, unlike the SMS path, which maps the code through
        // ResultMessage.
        CustomToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(ByteString result) {
        try {
            // Parses the payload as a LoginRsp. A malformed payload only prints the stack trace,
            // and nothing is stored or opened.
            UserResponse.LoginRsp rsp = UserResponse.LoginRsp.parseFrom(result);
            // Order: the profile is stored first, then the application's activities are closed,
            // then LoginPhoneActivity is started.
            AccountManager.getInstance().setUserProfile(rsp.getProfile());
            BaseApplication.getApplication().closeAllActivitys();
            Intent i = new Intent(getActivity(), LoginPhoneActivity.class);
            startActivity(i);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }



    }

    /**
     * Receives UserEngine results. Login outcomes are fed back into this fragment, while the SMS
     * handlers only show toasts.
     */
    protected class MyUsermCbk extends UserCallback.Stub {

        @Override
        public void onGetSmsCodeSuccess(InterfaceProto.ResponseItem item) {
            super.onGetSmsCodeSuccess(item);
            // Unwraps the response item. An error shows the text ResultMessage maps from the
            // numeric code; success shows the SMS-sent toast.
            new ResponseEngine(new ResponseEngine.OnResponseListener() {

                @Override
                public void onError(ErrProto.APP_ERROR_CODE errorCode, String errorMsg, ByteString attach) {
                    CustomToast.makeText(getContext(), ResultMessage.getServiceErrorMessage(getActivity(), errorCode.getNumber(), errorMsg), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onComplete(ByteString result) {
                    CustomToast.makeText(getContext(), R.drawable.common_ok_icon, getResources().getString(R.string.toast_sms_ok), Toast.LENGTH_SHORT).show();
                }
            }).response(item);
        }

        @Override
        public void onGetSmsCodeFail(int errorCode) {
            super.onGetSmsCodeFail(errorCode);
            ULog.e("onGetSmsCodeFail", errorCode + "");
            String reson = ResultMessage.getErrorCodeMessageForToast(getActivity(), errorCode);
            CustomToast.makeText(getContext(), reson, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onLoginSuccess(InterfaceProto.ResponseItem item) {
            super.onLoginSuccess(item);
            // Dismisses the progress dialog shown in login before the item is decoded, so it
            // closes whether the payload holds a success or an error.
            getProgressDlg().dismiss();
            // Routes the item to this fragment's onComplete or onError.
            new ResponseEngine(ResetPasswordFragment.this).response(item);
        }

        @Override
        public void onLoginFail(int errorCode) {
            super.onLoginFail(errorCode);
            // A failure also dismisses the dialog, then turns the integer code into toast text
            // through ResultMessage.
            getProgressDlg().dismiss();
            ULog.e("onGetSmsCodeFail", errorCode + "");
            String reson = ResultMessage.getErrorCodeMessageForToast(getActivity(), errorCode);
            CustomToast.makeText(getContext(), reson, Toast.LENGTH_SHORT).show();
        }
    }
}
