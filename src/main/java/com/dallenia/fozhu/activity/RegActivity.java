/*
 * Runs phone-number registration: the user types a phone number, requests an SMS code, types the
 * code and a password, accepts the agreement and submits. Text watchers and the agreement checkbox
 * keep four flags current (isPhone, isSms, isPass, isCheck). isChecked enables the submit button
 * only when all four are true. Requests go through a UserEngine, and its results reach MyUsermCbk,
 * which is registered in onResume and unregistered in onPause. A TimeCount countdown blocks
 * resending the SMS for 60 seconds after a code is sent. After a successful registration the user
 * may be asked to merge data made while logged out, and go then either hands control to a
 * BackAfterLoginEvent subscriber or opens HomeTabActivity.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gyf.barlibrary.BarHide;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.Tools;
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
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.SyncManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import org.greenrobot.eventbus.EventBus;

public class RegActivity extends TitleBarActivity implements View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener {
    /**
     * 60000 ms, that is 60 seconds; with the 1000 ms interval set in onCreate, onTick refreshes
     * the button label about once a second.
     */
    protected static final int SMS_TIME = 60000;
    protected UserEngine mEngine;
    protected MyUsermCbk mCbk;

    /**
     * Starts true, so the agreement counts as accepted until the checkbox listener reports a
     * change.
     */
    protected boolean isCheck = true;
    /**
     * The watchers keep these current: isPhone needs exactly 11 characters, isSms any non-empty
     * code, isPass at least 6 characters.
     */
    protected boolean isPhone = false;
    protected boolean isSms = false;
    protected boolean isPass = false;
    /**
     * Set true on every countdown tick and false when the countdown finishes.
     */
    protected boolean isTime = false;

    @BindView(R.id.close)
    View mBack;
    @BindView(R.id.loginP_sms_btn)
    TextView mSendSms;
    @BindView(R.id.loginP_login)
    CusButton mLogin;
    @BindView(R.id.loginP_phone_et)
    CusEditText mPhone;
    @BindView(R.id.loginP_password)
    CusEditText mPassword;
    @BindView(R.id.loginP_directlogin)
    CusButton mDirectLogin;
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

    protected InputMethodManager mInputManager;
    /**
     * Created once in onCreate, started only after a successful SMS request, and cancelled in
     * onDestroy.
     */
    protected TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleBar(false);
        // initViews does nothing here and is a hook for subclasses; initEvents attaches all the
        // listeners.
        initViews();
        initEvents();
        // The engine and callback are created here but only connected in onResume.
        mEngine = new UserEngine();
        mCbk = new MyUsermCbk();
        timeCount = new TimeCount(SMS_TIME, 1000);
        // Submit starts disabled because isSms, isPhone and isPass all start false.
        mLogin.setEnabled(false);
        mInputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
    }

    protected void initViews() {

    }

    /**
     * Runs on every onResume and makes the agreement row visible each time.
     */
    protected void initTitle() {
        findViewById(R.id.loginP_layout_agreement).setVisibility(View.VISIBLE);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_reg;
    }

    /**
     * Each text watcher recomputes one flag and then calls isChecked, so the submit button follows
     * the latest text after every keystroke.
     */
    protected void initEvents() {
        mBack.setOnClickListener(this);
        mSendSms.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        // Selectable text plus LinkMovementMethod lets links inside the agreement text respond to
        // taps.
        mAgreementHint.setTextIsSelectable(true);
        mAgreementHint.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                isCheck = isChecked;
                isChecked();
            }
        });
        mDirectLogin.setOnClickListener(this);

        mPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                mPhoneHint.setVisibility(View.GONE);
                // Six characters is the minimum: "12345" leaves isPass false and "123456" sets it
                // true.
                isPass = s.length() >= 6 ? true : false;
                isChecked();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                mPhoneHint.setVisibility(View.GONE);
                // Only exactly 11 characters counts, so 10 or 12 both leave isPhone false; typing
                // also hides any earlier phone error hint.
                isPhone = s.length() == 11 ? true : false;
                isChecked();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSms.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                mSmsHint.setVisibility(View.GONE);
                // Any non-empty code passes here; the fuller check is ValidateUtil.isSmsNull in
                // login.
                isSms = s.length() > 0 ? true : false;
                isChecked();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Leaving the phone field triggers validation, and the keyboard action on the SMS field
        // goes to onEditorAction.
        mPhone.setOnFocusChangeListener(this);
        mSms.setOnEditorActionListener(this);
    }

    /**
     * Example: with phone, code and password valid but the agreement unticked, isCheck is false
     * and the button stays disabled.
     */
    public void isChecked() {
        if (isSms && isPhone && isPass && isCheck) {
            mLogin.setEnabled(true);
        } else {
            mLogin.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is attached only between onResume and onPause; TimeCount.onFinish also
        // registers it again.
        mEngine.register(mCbk);
        initTitle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEngine.unregister(mCbk);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            // Cancelling stops any further onTick or onFinish on this screen's views after it is
            // destroyed.
            timeCount.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // mBack is matched by reference before the id switch. It passes a code-1
        // BackAfterLoginEvent to the default EventBus, while the title-bar back case passes code
        // 0.
        if (v == mBack) {
            EventBus.getDefault().d(Events.getDefault().newBackAfterLoginEvent(1));
            finish();
        } else {
            switch (v.getId()) {
                case R.id.title_bar_btn_back:
                    EventBus.getDefault().d(Events.getDefault().newBackAfterLoginEvent(0));
                    finish();
                    break;
                case R.id.loginP_agreement_iv:
                    // Flips whether the checkbox is enabled, not whether it is checked.
                    if (mAgreement.isEnabled()) {
                        mAgreement.setEnabled(false);
                    } else {
                        mAgreement.setEnabled(true);
                    }
                    break;
                case R.id.loginP_agreement_tv:
                    // Opens the agreement address from Global in the app's common browser page.
                    JumpUtil.jumpCommonBrowser(this, Global.getAgreement());
                    break;
                case R.id.loginP_directlogin:
                    Intent intent1 = new Intent(this, LoginPhoneActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.loginP_sms_btn:
                    String phone1 = mPhone.getText().toString();
                    if (validatePhone(phone1)) {
                        // Sending is locked only after the number passes validation. Either
                        // failure callback unlocks it at once; after a success, the countdown's
                        // onFinish unlocks it.
                        mSendSms.setEnabled(false);
                        mEngine.RegisterSmsReq(phone1, null);
                    }
                    break;
                case R.id.loginP_login:
                    login();
                    break;
            }
        }
    }

    /**
     * Checks run in order (phone, SMS code, agreement), and the first failure shows its hint or
     * toast and stops. onEditorAction also calls this, so it can run while the submit button is
     * disabled.
     */
    protected void login() {
        String phone = mPhone.getText().toString();
        String sms = mSms.getText().toString();
        String pass = mPassword.getText().toString();

        if (validatePhone(phone)) {
            // isSmsNull returns true for an acceptable code, so a false result shows the
            // empty-code hint under the field.
            if (!ValidateUtil.isSmsNull(this, false, sms)) {
                mSmsHint.setText(R.string.toast_sms_null);
                mSmsHint.setVisibility(View.VISIBLE);
                return;
            }

            // isCheck is tested again because the Done key reaches login without going through the
            // button's enabled state.
            if (!isCheck) {
                CustomToast.makeText(this, -1, R.string.toast_check_no, 0).show();
                return;
            }

            // The progress dialog stays up until onUserRegisterSuccess or onUserRegisterFail
            // dismisses it.
            getProgressDlg().setMessage(R.string.loading_commit).show();
            //注册手机号需要验证码
            mEngine.userRegister(phone, pass, sms);
        }
    }

    /**
     * Returns true only when both ValidateUtil checks pass. Each check returns true when the value
     * is acceptable, so a false result puts the matching message in mPhoneHint and shows it.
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down, the keyboard is hidden for the focused view when isShouldHideKeyboard
        // approves, and the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Events that no view consumed fall through to onTouchEvent, which hides the keyboard on
        // ACTION_UP.
        return onTouchEvent(ev);
    }

    // 触摸新界面上自动隐藏输入法
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mInputManager != null) {
                mInputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits, but true is returned for every action, so other actions
        // are consumed too.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String phone = mPhone.getText().toString();
            // An empty phone field is not validated on focus loss, so passing over a blank box
            // shows no error.
            if (!TextUtils.isEmpty(phone)) {
                validatePhone(phone);
            }
        }
    }

    /**
     * Both callbacks swallow any exception, so a tick that arrives after the views are gone is
     * dropped without effect.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            try {
                mSendSms.setEnabled(true);
                isTime = false;
                mSendSms.setText(R.string.login_sms_hint2);
                mEngine.register(mCbk);
            } catch (Exception e) {

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            try {
                mSendSms.setEnabled(false);
                isTime = true;
                // The label shows whole seconds left: 42999 ms becomes 42 after integer division.
                mSendSms.setText(getString(R.string.toast_sms_s, millisUntilFinished / 1000));
            } catch (Exception e) {

            }
        }

    }

    /**
     * Called from the merge dialog; the flag goes straight to mergeUser, and the outcome comes
     * back to onMergeUserSuccess or onMergeUserFail.
     */
    public void merge(boolean isdelete) {
        mEngine.mergeUser(isdelete);
    }

    /**
     * Each override calls the Stub's method first and then updates this screen. The Fail callbacks
     * get a numeric reason, which ResultMessage turns into toast text.
     */
    protected class MyUsermCbk extends UserCallback.Stub {
        @Override
        public void onRegisterSmsReqSuccess(InterfaceProto.ResponseItem result) {
            super.onRegisterSmsReqSuccess(result);
            // ResponseEngine sends the item to onError or onComplete; only onComplete starts the
            // countdown, so a server-side refusal re-enables the send button at once.
            new ResponseEngine(new ResponseEngine.OnResponseListener() {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE code, String errorMsg,ByteString data) {
                    mSendSms.setEnabled(true);
                    errorMsg = ResultMessage.getServiceErrorMessage(RegActivity.this, code.getNumber(), errorMsg);
                    CustomToast.makeText(RegActivity.this, errorMsg, 0).show();
                }

                @Override
                public void onComplete(ByteString data) {
                    timeCount.start();
                    CustomToast.makeText(getApplicationContext(), R.drawable.common_ok_icon, getResources().getString(R.string.toast_sms_ok), 0).show();
                    // Focus moves to the code field so the user can type the code right away.
                    mSms.requestFocus();
                }
            }).response(result);
        }

        @Override
        public void onRegisterSmsReqFail(int reason) {
            super.onRegisterSmsReqFail(reason);
            ULog.e("onGetSmsCodeFail", reason + "");
            mSendSms.setEnabled(true);
            String errorMsg = ResultMessage.getErrorCodeMessageForToast(RegActivity.this, reason);
            CustomToast.makeText(RegActivity.this, errorMsg, 0).show();
        }

        @Override
        public void onUserRegisterSuccess(InterfaceProto.ResponseItem result) {
            super.onUserRegisterSuccess(result);
            getProgressDlg().dismiss();
            // The call itself succeeded, but the server may still report an error; only
            // AEC_SUCCESS parses the body and stores the profile.
            if (result.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                try {
                    UserResponse.UserRegisterRsp rsp = UserResponse.UserRegisterRsp.parseFrom(result.getBinBody());
                    AccountManager.getInstance().setUserProfile(rsp.getProfile());
                    // When the response says there is data from the logged-out session, a dialog
                    // asks whether to keep it, and its two listeners call merge(true) and
                    // merge(false). In that case go runs only after a successful merge.
                    if (rsp.getHasData()) {
                        new MaterialDialog.Builder(RegActivity.this)
                                .b("是否保存未登录时产生的数据？")
                                .c("保存")
                                .d(getResources().getColor(R.color.dialog_input_ok))
                                .e("丢弃")
                                .f(getResources().getColor(R.color.dialog_input_cancel))
                                .a((dialog, which) -> merge(true))
                                .b((dialog, which) -> merge(false))
                                .d();
                    } else {
                        go();
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    CustomToast.makeText(RegActivity.this, "数据解析失败", 0).show();
                }
            } else {
                CustomToast.makeText(RegActivity.this, PbHelper.getErrMsg(result), 0).show();
            }
        }

        @Override
        public void onUserRegisterFail(int reason) {
            super.onUserRegisterFail(reason);
            getProgressDlg().dismiss();
            ULog.e("onUserRegisterFail", reason + "");
            String errorMsg = ResultMessage.getErrorCodeMessageForToast(RegActivity.this, reason);
            CustomToast.makeText(RegActivity.this, errorMsg, 0).show();
        }

        @Override
        public void onMergeUserFail(int reason) {
            super.onMergeUserFail(reason);
            getProgressDlg().dismiss();
            ULog.e("onMergeUserFail", reason + "");
            String errorMsg = ResultMessage.getErrorCodeMessageForToast(RegActivity.this, reason);
            CustomToast.makeText(RegActivity.this, errorMsg, 0).show();
        }

        @Override
        public void onMergeUserSuccess(InterfaceProto.ResponseItem result) {
            super.onMergeUserSuccess(result);
            getProgressDlg().dismiss();
            // On success the merged profile replaces the one stored after registration, and go
            // then leaves the screen.
            new ResponseEngine(new ResponseEngine.OnResponseListener() {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE code, String errorMsg,ByteString data) {
                    CustomToast.makeText(RegActivity.this, errorMsg, 0).show();
                }

                @Override
                public void onComplete(ByteString data) {
                    try {
                        UserResponse.MergeUserRsp rsp = UserResponse.MergeUserRsp.parseFrom(data);
                        AccountManager.getInstance().setUserProfile(rsp.getProfile());
                        go();
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        CustomToast.makeText(RegActivity.this, "数据解析失败", 0).show();
                    }
                }
            }).response(result);

        }

    }

    /**
     * Calls SyncManager.merge and always finishes. If anything subscribes to BackAfterLoginEvent,
     * a code-0 event goes to the default EventBus instead of navigating; otherwise HomeTabActivity
     * is started.
     */
    private void go() {
        SyncManager.getInstance().merge();
        if (!EventBus.getDefault().hasSubscriberForEvent(Events.BackAfterLoginEvent.class)) {
            // All activities are closed before startActivity, and only when the helper's list
            // holds no HomeTabActivity, so the new home screen is not closed with the rest.
            if (!Tools.activityhelper.contains(HomeTabActivity.class)) {
                BaseApplication.getApplication().closeAllActivitys();
            }
            Intent intent = new Intent(this, HomeTabActivity.class);
            startActivity(intent);
        } else {
            EventBus.getDefault().d(Events.getDefault().newBackAfterLoginEvent(0));
        }
        finish();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Adds status-bar hiding on top of the base immersion settings.
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

}
