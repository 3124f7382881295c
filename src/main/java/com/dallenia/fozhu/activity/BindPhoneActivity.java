/*
 * Binds a third-party account to a phone number with an SMS code. onCreate parses a
 * ModelProto.ThirdUser from the intent extra. The SMS button sends ThirdBindSmsReq, and login
 * sends ThirdBindOnRegisterReq with the phone, the code and a random password. Replies arrive on
 * MyUsermCbk, which is registered with userEngine in onStart and unregistered in onStop, and
 * registered again when the countdown ends. A successful bind stores the returned profile and,
 * when the reply flags existing data, asks whether to merge it before go() leaves the page. Login
 * is gated by the isPhone, isSms and isCheck flags through isChecked.
 */
package com.dallenia.fozhu.activity;

import android.content.Context;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.MathUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.utils.ValidateUtil;
import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.SyncManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码登录页面
 */
public class BindPhoneActivity extends TitleBarActivity implements
        View.OnClickListener,
        View.OnFocusChangeListener,
        TextView.OnEditorActionListener
{

    /**
     * One minute, 1 * 60 * 1000 = 60000 ms, is the length of the resend lockout that TimeCount
     * runs after a code is sent successfully.
     */
    protected static final int SMS_TIME = 1 * 60 * 1000;

    @BindView(R.id.loginP_sms_btn) TextView   mSendSms;// 接收验证码
    @BindView(R.id.loginP_login)   CusButton  mLogin;  // 登录
    @BindView(R.id.loginP_phone_et)   CusEditText mPhone;   // 输入电话
    @BindView(R.id.loginP_phone_hint) TextView mPhoneHint; // 输入电话
    @BindView(R.id.loginP_sms_et)     CusEditText mSms;     // 输入验证码
    @BindView(R.id.loginP_sms_hint)   TextView mSmsHint; // 输入验证码

    private String       getPhoneNum;
    /**
     * Intent extra key. The caller must store the serialized ModelProto.ThirdUser bytes under it,
     * because onCreate parses them with ThirdUser.parseFrom and finishes the activity when they
     * are missing or cannot be parsed.
     */
    public static final String KEY_THIRDUSER_INFO = "KEY_THIRDUSER_INFO";

    @OnClick(R.id.close)void close(){
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleBar(false);
        ButterKnife.bind(this);  // IOC 注册view和点击事件
        mInputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        byte[] data = this.getIntent().getByteArrayExtra(KEY_THIRDUSER_INFO);
        if( data == null){
            CustomToast.makeText(BindPhoneActivity.this, R.drawable.common_alert_icon, "third user 为空", 0).show();
            finish();
        }
        try {
            mThirdUser = ModelProto.ThirdUser.parseFrom(data);
        }catch (Exception e){
            finish();
        }
        if( mThirdUser == null){
            finish();
        }
        initViews();
        initEvents();

        // The engine and callback are created here because onStart, which runs after onCreate,
        // registers mCbk with userEngine.
        this.userEngine = new UserEngine();
        mCbk = new MyUsermCbk();
        timeCount = new TimeCount(SMS_TIME, 1000);
        // The button starts disabled, and only the text watchers, through isChecked, can turn it
        // on.
        mLogin.setEnabled(false);
    }

    protected void initViews() {

        // The field is prefilled only when getPhoneNum holds more than 10 characters, and isPhone
        // is set so the login gate already counts the phone as entered.
        if (getPhoneNum != null && getPhoneNum.length() > 10) {
            mPhone.setText(getPhoneNum);
            isPhone = true;
        }
    }


    protected void initEvents() {
        mSendSms.setOnClickListener(this);
        mLogin.setOnClickListener(this);

        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the previous validation hint until validatePhone shows one again.
                mPhoneHint.setVisibility(View.GONE);
                // This is a length check only: exactly 11 characters sets isPhone, so 10 or 12
                // keep the button off. Format errors are reported later by validatePhone.
                isPhone = s.length() == 11;// 电话
                isChecked();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSmsHint.setVisibility(View.GONE);
                // Any non-empty code counts, and its content is not checked here.
                isSms = s.length() > 0;  // 验证码
                isChecked();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The phone is validated when it loses focus, and the Done key in the code field submits.
        mPhone.setOnFocusChangeListener(this);
        mSms.setOnEditorActionListener(this);
    }

    // 输入合法判断来控制登录按钮的状态
    public void isChecked() {
        // The button is enabled only when all three flags are true. isCheck starts true, so the
        // phone length and a non-empty code decide it.
        if (isSms && isPhone && isCheck) {
            mLogin.setEnabled(true);
        } else {
            mLogin.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Callbacks are attached while the page is started, and the unregister in onStop detaches
        // them again.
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
        if (timeCount != null) {
            // Stops the countdown so onFinish does not register mCbk with the engine again.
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
            case R.id.loginP_login: // 点击登录
                login();
                break;
            case R.id.loginP_sms_btn:// 点击发送验证码
                String phone = mPhone.getText().toString();
                if (validatePhone(phone))
                {
                    // The button is disabled before the request to block repeat sends. It is
                    // re-enabled by onThirdBindSmsReqFail, by a reply that is not AEC_SUCCESS, or
                    // when the countdown finishes.
                    mSendSms.setEnabled(false); // 避免重复点击
                    getProgressDlg().show();
                    userEngine.ThirdBindSmsReq(mThirdUser, phone, null);
                }
                break;
            case R.id.loginP_agreement_tv:// 用户使用协议
                break;
            default:
                break;
        }
    }

    protected boolean validatePhone(String phone) {
        // A false result from ValidateUtil.isPhoneNull shows the empty-number hint, and a false
        // result from isPhoneError shows the malformed-number hint. True is returned only when
        // both checks pass.
        if (!ValidateUtil.isPhoneNull(this, false, phone)) {
            mPhoneHint.setText(R.string.toast_phone_null);
            mPhoneHint.setVisibility(View.VISIBLE);
        } else if (!ValidateUtil.isPhoneError(this, false, phone)) {
            mPhoneHint.setText(R.string.toast_phone_error);
            mPhoneHint.setVisibility(View.VISIBLE);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits, but true is returned for every action, so the editor's
        // default handling of other actions is consumed too.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            login();
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String phone = mPhone.getText().toString();
            // The check runs only when the field loses focus with text in it, so leaving it blank
            // does not show the empty-number hint.
            if (!TextUtils.isEmpty(phone)) {
                validatePhone(phone);
            }
        }
    }

    protected MyUsermCbk mCbk;
    protected TimeCount      timeCount;
    protected UserEngine     userEngine;
    protected InputMethodManager mInputManager;
    /**
     * Login gate flag. It starts true and is also tested in login().
     */
    protected boolean isCheck = true;
    protected boolean isPhone = false;
    protected boolean isSms   = false;

    /**
     * True while TimeCount is running; onTick sets it and onFinish clears it.
     */
    protected boolean isTime  = false;
    /**
     * Parsed from the intent in onCreate and sent with both the SMS request and the bind request.
     */
    private ModelProto.ThirdUser mThirdUser;

    protected void login() {
        String phone = mPhone.getText().toString();
        String sms   = mSms.getText().toString();

        // The phone is checked first, so a failing phone stops before the SMS code is examined.
        if (validatePhone(phone)) {
            if (!ValidateUtil.isSmsNull(this, false, sms)) {
                mSmsHint.setText(R.string.toast_sms_null);
                mSmsHint.setVisibility(View.VISIBLE);
            } else {
                if (!isCheck) {
                    CustomToast.makeText(this, -1, R.string.toast_check_no, 0).show();
                }
                getProgressDlg().setMessage(R.string.loading_commit).show();
                // The password from MathUtil.createPassWord(8) is sent with the bind request and
                // is not kept by this activity.
                String randomPassWord = MathUtil.createPassWord(8);
                userEngine.ThirdBindOnRegisterReq(mThirdUser, phone, sms, randomPassWord, null);
            }
        }
    }

    /**
     * Receives userEngine replies for this page, and every handler dismisses the progress dialog
     * first.
     */
    protected class MyUsermCbk extends UserCallback.Stub
    {
        @Override
        public void onThirdBindSmsReqFail(int errorCode)
        {
            super.onThirdBindSmsReqFail(errorCode);
            getProgressDlg().dismiss();
            mSendSms.setEnabled(true);
            String str = ResultMessage.getErrorCodeMessageForToast(BindPhoneActivity.this, errorCode);
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, str, 0).show();
        }

        @Override
        public void onThirdBindSmsReqSuccess(InterfaceProto.ResponseItem item)
        {
            super.onThirdBindSmsReqSuccess(item);
            getProgressDlg().dismiss();
            // A delivered reply can still carry a server error. AEC_SUCCESS starts the 60-second
            // countdown and moves focus to the code field. Any other code re-enables the button
            // and shows the server's message in a dialog.
            if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS){
                timeCount.start();
                CustomToast.makeText(getApplicationContext(), R.drawable.common_ok_icon, getResources().getString(R.string.toast_sms_ok), 0).show();
                mSms.requestFocus();
            }else {
                mSendSms.setEnabled(true);    // 请求结束按钮状态
                new MaterialDialog.Builder(BindPhoneActivity.this).a("提示").b(item.getErr().getMsg())
                        .c("知道了").d(getResources().getColor(R.color.dialog_input_ok))
                        .d();
            }
        }

        //根据第三方用户信息绑定账号
        @Override
        public void onThirdBindOnRegisterReqFail(int errorCode){
            super.onThirdBindOnRegisterReqFail(errorCode);
            getProgressDlg().dismiss();

            String str = ResultMessage.getErrorCodeMessageForToast(BindPhoneActivity.this, errorCode);
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, str, 0).show();
        }

        @Override
        public void onThirdBindOnRegisterReqSuccess(InterfaceProto.ResponseItem item){
            super.onThirdBindOnRegisterReqSuccess(item);
            getProgressDlg().dismiss();

            // Only AEC_SUCCESS parses the body; any other code shows the server's message as a
            // toast.
            if( item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS )
            {
                try {
                    // A parse failure is only printed, and the user stays on this page with the
                    // dialog already closed.
                    UserResponse.ThirdBindOnRegisterRsp rsp = UserResponse.ThirdBindOnRegisterRsp.parseFrom( item.getBinBody() );
                    // 用户信息
                    if (rsp.hasProfile()) {
                        AccountManager.getInstance().setUserProfile(rsp.getProfile());
                    }
                    // 判断是否有游客信息  有游客信息要合并
                    boolean hasData = rsp.getHasData();
                    // If hasData is true, the user is asked whether to keep the earlier data. If
                    // it is false, go() runs at once.
                    mergeOrNot(hasData);
                }catch ( InvalidProtocolBufferException e){
                    e.printStackTrace();
                } // end of catch
            }
            else{
                CustomToast.makeText(
                        BindPhoneActivity.this,
                        R.drawable.common_alert_icon,
                        item.getErr().getMsg(),
                        0
                ).show();
            } // end of else
        } // end of onThirdBindOnRegisterReqSuccess

        // 注册完后如果需要合并 合并用户数据请求
        @Override
        public void onMergeUserFail(int errorCode)
        {
            super.onMergeUserFail(errorCode);
            getProgressDlg().dismiss();
            ULog.e("onMergeUserFail", "" + errorCode);
            String str = ResultMessage.getErrorCodeMessageForToast(BindPhoneActivity.this, errorCode);
            CustomToast.makeText(BindPhoneActivity.this, R.drawable.common_alert_icon, str, 0).show();
        }

        @Override
        public void onMergeUserSuccess(InterfaceProto.ResponseItem item)
        {
            super.onMergeUserSuccess(item);
            getProgressDlg().dismiss();
            // The reply is handed to ResponseEngine. On the onComplete path the MergeUserRsp
            // profile replaces the one stored after binding and go() runs. The onError path only
            // shows the message and leaves the user here.
            new ResponseEngine(new ResponseEngine.OnResponseListener()
            {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE errorCode, String message, ByteString binBody)
                {
                    CustomToast.makeText(BindPhoneActivity.this, R.drawable.common_alert_icon, message, 0).show();
                }

                @Override
                public void onComplete(ByteString binBody)
                {
                    try
                    {
                        UserResponse.MergeUserRsp rsp = UserResponse.MergeUserRsp.parseFrom(binBody);
                        AccountManager.getInstance().setUserProfile(rsp.getProfile());
                        go();
                    }
                    catch (InvalidProtocolBufferException e)
                    {
                        e.printStackTrace();
                    }
                }
            }).response(item);
        }
    }

    public void merge(boolean isMerge)
    {
        // Called from the mergeOrNot dialog with true to keep and false to discard. The reply
        // comes back to onMergeUserSuccess or onMergeUserFail.
        userEngine.mergeUser(isMerge);
    }

    //是否合并游客数据
    protected void mergeOrNot(boolean hasAppData){
        // Both dialog buttons call merge, so a merge request is sent with either choice, and go()
        // then waits for onMergeUserSuccess.
        if (hasAppData)
        {
            new MaterialDialog.Builder(this)
                    .b("是否保存未登录时产生的数据？")
                    .c("保存").d( getResources().
                            getColor(R.color.dialog_input_ok)).e("丢弃").
                            f( getResources().getColor(R.color.dialog_input_cancel))
                    .a(( dialog, which ) -> merge(true) )
                    .b(( dialog, which ) -> merge(false) )
                    .d();
        } else {
            go();
        }
    } // end of mergeOrNot

    // 注册完成 直接跳转主页面

    private void go() {

        // 合并完 先同步一次
        SyncManager.getInstance().merge();
        // If EventBus.a().b(Events.BackAfterLoginEvent.class) is false, every activity is closed
        // and HomeTabActivity is started. Otherwise a BackAfterLoginEvent built with 0 is passed
        // to EventBus.a().d. Either way this page finishes.
        if (!EventBus.a().b(Events.BackAfterLoginEvent.class)) {
            // 合并完成后跳转主页面
            BaseApplication.getApplication().closeAllActivitys();
            startActivity(new Intent(BindPhoneActivity.this, HomeTabActivity.class));
        } else {
            EventBus.a().d(Events.getDefault().newBackAfterLoginEvent(0));
        }
        finish();
    }

    /**
     * Drives the resend lockout: onTick keeps the button disabled and shows the seconds left, and
     * onFinish restores the button and its label.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                mSendSms.setEnabled(false);
                isTime = true;
                // Seconds use integer division, so 59500 ms remaining gives 59500 / 1000 = 59.
                mSendSms.setText(getString(R.string.toast_sms_s, millisUntilFinished / 1000));
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onFinish() {
            // Exceptions from these view updates are swallowed, so a tick arriving while the page
            // is torn down cannot crash it.
            try {
                mSendSms.setEnabled(true);
                isTime = false;
                mSendSms.setText(R.string.login_sms_hint2);
                userEngine.register(mCbk);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected int setLayoutId()
    {
        // The layout must contain every id that BindPhoneActivity_ViewBinding looks up, including
        // close.
        return R.layout.activity_bindphone;
    }
}
