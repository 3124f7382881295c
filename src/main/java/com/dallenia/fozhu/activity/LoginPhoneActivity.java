/*
 * Handles sign-in on a two-panel ViewFlipper: panel 0 offers login through the "weixin" Share, and
 * panel 1 takes a phone number and a password. Text watchers keep isPhone and isPass current, and
 * isChecked enables the login button only when both are true. login() validates the number and
 * calls UserEngine.userLogin, and the outcome comes back through MyUsermCbk, which is registered
 * only between onResume and onPause. The Share path runs login, then getUserinfo, then bind();
 * bind() asks the server for a profile and either opens BindPhoneActivity or continues like a
 * phone login. Both paths end in mergeOrNot, which may ask whether to keep local data and call
 * mergeUser, and go() then leaves for the next screen.
 */
package com.dallenia.fozhu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gyf.barlibrary.BarHide;
import com.quanetor.common.share.IShareListener;
import com.quanetor.common.share.Share;
import com.quanetor.common.share.ShareFactory;
import com.quanetor.common.utils.Tools;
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
import com.dallenia.fozhu.fragment.BaseLazyFragment;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.SyncManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;
import com.dallenia.fozhu.webview.AppInterface;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：登录的Activity
 */
public class LoginPhoneActivity extends TitleBarActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener
{
    //ViewFlipper 第0个索引，微信登录的界面
    private static final int INDEX_WX           = 0;
    //ViewFlipper 第1个索引，手机登录的界面
    private static final int INDEX_LOGINPHONE   = 1;
    /**
     * LoginPhoneActivity_ViewBinding assigns these fields from outside the class, so they cannot
     * be private. They are usable only after binding and are set back to null by unbind().
     */
    @BindView(R.id.loginP_login)    CusButton       mLogin;
    @BindView(R.id.vf)              ViewFlipper     mPanel;
    @BindView(R.id.loginP_wx)       CusButton       mLoginByWx;
    @BindView(R.id.loginP_byphone)  CusButton       mLoginByPhone;
    //忘记密码
    @BindView(R.id.loginP_directlogin)  CusButton   mForgetPasword;
    @BindView(R.id.loginP_reg)          CusButton   mReg;
    @BindView(R.id.loginP_reg2)         CusButton   mRe2;
    @BindView(R.id.loginP_phone_et)     CusEditText mPhone;
    @BindView(R.id.loginP_password)     CusEditText mPassword;
    @BindView(R.id.loginP_phone_hint)   TextView    mPhoneHint;
    public static final String KEY_RESULT = "key_result";

    /**
     * Created in onCreate; mCbk is registered with it in onResume and removed in onPause, while
     * bind() passes its own one-off callback.
     */
    protected UserEngine mUserEngine;
    /**
     * The text watchers in initView set these flags (phone exactly 11 characters, password 6 or
     * more), and so does the prefill there; isChecked reads both.
     */
    protected boolean isPhone = false;
    protected boolean isPass  = false;
    /**
     * Butter Knife wires the view with id close to this method, and the left title button does the
     * same, so both go through onClose().
     */
    @OnClick(R.id.close) void close(){onClose();}
    /**
     * Called from onResume, so the title bar is set up again each time the screen returns to the
     * foreground.
     */
    protected void initTitle()
    {
        setupLeft(true,true,0);
        //登录
        setupTitle(true,R.string.loginP_title);
    }


    //输入手机界面的回调
    protected class MyUsermCbk extends UserCallback.Stub
    {
        @Override
        public void onUserLoginSuccess(InterfaceProto.ResponseItem response)
        {
            super.onUserLoginSuccess(response);
            getProgressDlg().dismiss();
            // A delivered response can still carry a server error code. Only AEC_SUCCESS goes on
            // to parse the body; any other code shows the message PbHelper extracts from the
            // response.
            ErrProto.APP_ERROR_CODE code = response.getErr().getErrorCode();
            if(code == ErrProto.APP_ERROR_CODE.AEC_SUCCESS){
                try
                {
                    UserResponse.UserLoginRsp loginRsp = UserResponse.UserLoginRsp.parseFrom(response.getBinBody());
                    AccountManager.getInstance().setUserProfile(loginRsp.getProfile());
                    //表示服务器端已经有数据了
                    boolean hasData = loginRsp.getHasData();
                    // The profile is stored before mergeOrNot, so it is already in AccountManager
                    // when go() runs, whether that happens directly or after a merge.
                    mergeOrNot(hasData);
                } catch (InvalidProtocolBufferException e)
                {
                    e.printStackTrace();
                    CustomToast.makeText(LoginPhoneActivity.this, R.drawable.common_alert_icon, "数据解析失败", Toast.LENGTH_SHORT).show();
                }

            }else{
                String msg = PbHelper.getErrMsg(response);
                CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon,msg, Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onUserLoginFail(int errcode)
        {
            super.onUserLoginFail(errcode);
            getProgressDlg().dismiss();
            ULog.e("onUserRegisterFail","" + errcode);
            String msg = ResultMessage.getErrorCodeMessageForToast(LoginPhoneActivity.this, errcode);
            CustomToast.makeText(LoginPhoneActivity.this, R.drawable.common_alert_icon,msg, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onMergeUserFail(int errcode)
        {
            super.onMergeUserFail(errcode);
            getProgressDlg().dismiss();
            ULog.e("onMergeUserFail","" + errcode);
            String msg = ResultMessage.getErrorCodeMessageForToast(LoginPhoneActivity.this, errcode);
            CustomToast.makeText(LoginPhoneActivity.this, R.drawable.common_alert_icon,msg, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onMergeUserSuccess(InterfaceProto.ResponseItem response)
        {
            super.onMergeUserSuccess(response);
            getProgressDlg().dismiss();
            //如果merge成功，
            //启动同步流程
            ResponseEngine responseEngine = new ResponseEngine(new ResponseEngine.OnResponseListener()
            {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE errCode, String msg, ByteString binBody)
                {
                    CustomToast.makeText(LoginPhoneActivity.this, R.drawable.common_alert_icon,msg, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onComplete(ByteString binBody)
                {
                    try
                    {
                        UserResponse.MergeUserRsp mergeUserRsp = UserResponse.MergeUserRsp.parseFrom(binBody);
                        AccountManager.getInstance().setUserProfile(mergeUserRsp.getProfile());
                        //进入主页
                        go();
                    } catch (InvalidProtocolBufferException e)
                    {
                        e.printStackTrace();
                        CustomToast.makeText(LoginPhoneActivity.this, R.drawable.common_alert_icon, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            responseEngine.response(response);

        }
    }
    protected MyUsermCbk mCbk;
    public static final String KEY_PHNUM = "key_phonenum";
    /**
     * Phone number passed in under KEY_PHNUM by the screen that opened this one; it stays null
     * when the intent has no such extra.
     */
    private String mPhoneNumExist;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        showTitleBar(false);
        //从上个界面过来，已经有了手机号码
        try
        {
            // Any exception while reading the extra is only printed, leaving mPhoneNumExist null,
            // so initView skips the prefill.
            Intent intent = getIntent();
            mPhoneNumExist = intent.getStringExtra(KEY_PHNUM);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        mUserEngine = new UserEngine();
        mCbk = new MyUsermCbk();
        // The views are already bound once super.onCreate returns, since mLogin is used here. The
        // button starts disabled and only isChecked turns it on.
        mLogin.setEnabled(false);


        // Kept for onTouchEvent, which hides the keyboard when a touch ends without any view
        // handling it.
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //手机号输入框获取焦点
        mPhone.requestFocus();
    }

    @Override
    protected void initData()
    {
        super.initData();
    }

    @Override
    protected int setLayoutId()
    {
        return R.layout.activity_login_phone;
    }
    @Override
    protected void initView()
    {
        super.initView();
        // Only values longer than 10 characters are prefilled: an 11-character number is shown,
        // while a 10-character one is ignored. isPhone is set by hand because the phone watcher is
        // attached further down and does not see this setText.
        if(mPhoneNumExist == null || mPhoneNumExist.length() <= 10){
        }else{
            mPhone.setText(mPhoneNumExist);
            isPhone = true;
        }
        mLoginByPhone.setOnClickListener(this);
        mLoginByWx.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mForgetPasword.setOnClickListener(this);

        mPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count)
            {
                // Editing either field hides any hint that validatePhone left visible.
                mPhoneHint.setVisibility(View.GONE);
                //密码是否符合了网站的要求，是否是6位以上
                isPass = s.length() >= 6;
                isChecked();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneHint.setVisibility(View.GONE);
                //手机号码是否符合了网站的要求，是否是11位
                isPhone = s.length() == 11;
                isChecked();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focus loss on the phone field triggers validatePhone through onFocusChange, and keyboard
        // actions on the password field go to onEditorAction.
        mPhone.setOnFocusChangeListener(this);

        mPassword.setOnEditorActionListener(this);

        // Both registration buttons open RegActivity from onClick.
        mReg.setOnClickListener(this);
        mRe2.setOnClickListener(this);
    }


    /**
     * Called after every keystroke in either field. It sets the button to isPhone && isPass, so
     * clearing one field disables the button again.
     */
    public void isChecked() {
        if (isPhone && isPass) {

            mLogin.setEnabled(true);
        } else {

            mLogin.setEnabled(false);
        }
    }



    @Override
    protected void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause ties mCbk to the period when the activity
        // is in the foreground.
        mUserEngine.register(mCbk);
        initTitle();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mUserEngine.unregister(mCbk);
    }


    @Override
    public void onLeftButtonClick()
    {
        onClose();
    }

    /**
     * On the phone panel this only flips back to panel 0. On panel 0 it posts a
     * BackAfterLoginEvent with 1 and finishes, whereas go() posts the same event type with 0 after
     * a successful login.
     */
    private void onClose()
    {
        if( mPanel.getDisplayedChild() == INDEX_LOGINPHONE) {
            mPanel.setDisplayedChild(INDEX_WX);
        }else{
            EventBus.getDefault().post(Events.getDefault().newBackAfterLoginEvent(1));
            finish();
        }
    }
    @Override
    public void onRightButtonClick()
    {
        //noop
    }
    @Override
    public void onBackPressed()
    {
        //在登录页，如果点击了手机号码登录，点击返回键关闭手机登录页面
        if( mPanel.getDisplayedChild() == INDEX_LOGINPHONE) {
            mPanel.setDisplayedChild(INDEX_WX);
        }else{
            // Back on panel 0 uses the default behaviour and, unlike onClose, posts no
            // BackAfterLoginEvent.
            super.onBackPressed();
        }
    }
    @Override
    public void onClick(View view)
    {
        //PHONE LOGIN
        if (view == mLoginByPhone){
            mPanel.setDisplayedChild(INDEX_LOGINPHONE);
        }else if(view == mLoginByWx){
            //如果没有安装微信
            if(!AppInterface.isAppInstall("com.tencent.mm")){
                CustomToast.makeText(this, -1,"请安装微信或使用手机号登录", Toast.LENGTH_SHORT).show();
            }
            getProgressDlg().show();
            final Share share = ShareFactory.createShare("weixin",this);
            share.setListener(new IShareListener()
            {
                @Override
                public void onComplete(String platform, int times)
                {
                    ULog.d("LoginPhoneActivity","time:" + times);
                    // The listener is called more than once for a single sign-in. times 1 follows
                    // login and requests the user info; times 2 follows getUserinfo and starts
                    // bind().
                    if(platform.equals("weixin")){
                        if(times == 1){
                            share.getUserinfo();
                        }else if(times == 2){
                            //绑定
                            bind(share);
                        }
                    }
                }
                @Override
                public void onCancel(String platform, int errorCode)
                {
                    // Cancel and error only dismiss the dialog; no message is shown to the user.
                    getProgressDlg().dismiss();
                }
                @Override
                public void onError(String platform, int errorCode, String error)
                {
                    getProgressDlg().dismiss();

                }
            });
            share.login();
            Log.d("LoginPhoneActivity","share:" + share);
        }else if( view == mRe2 || view== mReg){
            //此处注意，从登录页进入注册然后完成注册后，再跳转到主页。如要返回登录页，用finish
            startActivity(new Intent(LoginPhoneActivity.this,RegActivity.class));
        }else if(view == mLogin){
            //用户点击登录按钮
            login();
        }else if(view == mForgetPasword){
            startActivity(new Intent(LoginPhoneActivity.this,ForgetPasswordActivity.class));
        }
    }

    /**
     * Copies the Share's account fields into a ThirdUser of type 1 and asks the server for the
     * matching profile. thirdUser is final because the success callback serializes it into the
     * intent for BindPhoneActivity.
     */
    private void bind(Share share)
    {
        ULog.d("LoginPhoneActivity","time:bind");
        final ModelProto.ThirdUser.Builder builder = ModelProto.ThirdUser.newBuilder();
        //Type类型，1-weixin
        builder.setType(1);
        builder.setOpenid(share.getOpenID());
        builder.setUnionid(share.getUnionid());
        builder.setNickname(share.getName());
        builder.setSex(share.getSex());
        builder.setHeadimgurl(share.getImgUrl());
        builder.setCountry(share.getCountry());
        builder.setProvince(share.getProvince());
        builder.setCity(share.getCity());
        final ModelProto.ThirdUser thirdUser = builder.build();
        mUserEngine.GetUserProfileFromThirdpartyReq(thirdUser,new UserCallback.Stub()
        {
            @Override
            public void onGetUserProfileFromThirdpartyReqFail(int errcode)
            {
                // A failure only dismisses the dialog, with no toast.
                super.onGetUserProfileFromThirdpartyReqFail(errcode);
                getProgressDlg().dismiss();
            }

            @Override
            public void onGetUserProfileFromThirdpartyReqSuccess(InterfaceProto.ResponseItem response)
            {
                super.onGetUserProfileFromThirdpartyReqSuccess(response);
                getProgressDlg().dismiss();
                ULog.d("LoginPhoneActivity","time:onGetUserProfileFromThirdpartyReqSuccess");
                if(response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS){

                    try
                    {
                        UserResponse.GetUserProfileFromThirdpartyRsp thirdpartyRsp = UserResponse.GetUserProfileFromThirdpartyRsp.parseFrom(response.getBinBody());
                        // The profile is stored only when the response carries one, so an unbound
                        // account can leave AccountManager unchanged.
                        if(thirdpartyRsp.hasProfile()){
                            AccountManager.getInstance().setUserProfile(thirdpartyRsp.getProfile());
                        }
                        // If the account is not linked yet, BindPhoneActivity receives the
                        // ThirdUser as protobuf bytes under KEY_THIRDUSER_INFO, and this screen
                        // stays open behind it. If it is already linked, it takes the same
                        // mergeOrNot path as a phone login.
                        if(!thirdpartyRsp.getIsBind()){
                            ULog.d("LoginPhoneActivity","time:thirdpartyRsp.getIsBind()");
                            //绑定,跳转到绑定界面
                            Intent intent = new Intent();
                            intent.setClass(LoginPhoneActivity.this, BindPhoneActivity.class);
                            intent.putExtra("KEY_THIRDUSER_INFO",thirdUser.toByteArray());
                            startActivity(intent);
                        }else{
                            boolean hasData = thirdpartyRsp.getHasData();
                            mergeOrNot(hasData);
                        }

                    } catch (Exception e)
                    {

                        // Any exception thrown by parsing or by starting the activity lands here
                        // and gets the same generic toast.
                        CustomToast.makeText(LoginPhoneActivity.this, R.drawable.common_alert_icon,"解析出错，请检查body", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    CustomToast.makeText(LoginPhoneActivity.this, R.drawable.common_alert_icon,response.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
    /**
     * Only the phone number is checked here; the password is sent exactly as typed. On success the
     * progress dialog stays up until one of the MyUsermCbk handlers dismisses it.
     */
    protected void login()
    {
        //先校验手机号,再请求登录
        String userName = mPhone.getText().toString();
        String pwd = mPassword.getText().toString();
        if(validatePhone(userName)) {
            //请求网络
           getProgressDlg().setMessage("正在登录").show();
           mUserEngine.userLogin(userName,pwd);
        }
    }

    protected boolean validatePhone(String userName)
    {
        // Returns true only when both ValidateUtil checks pass. The first failing check decides
        // which hint text is shown, and the hint stays until the next edit in either field.
        if (!ValidateUtil.isPhoneNull(this, false, userName)) {
            mPhoneHint.setText(R.string.toast_phone_null);
            mPhoneHint.setVisibility(View.VISIBLE);
            return false;
        } else if (!ValidateUtil.isPhoneError(this, false, userName)) {
            mPhoneHint.setText(R.string.toast_phone_error);
            mPhoneHint.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // On each new touch, the keyboard is hidden if isShouldHideKeyboard, which is defined
        // outside this file, accepts the focused view and the touch position. The event then takes
        // the normal dispatch path.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev))
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev))
        {
            return true;
        }
        return onTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // ACTION_UP reaches here only when no view consumed the touch, so lifting a finger on
        // empty space hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (mInputManager != null)
            {
                mInputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Set in onCreate; the null check in onTouchEvent covers touches that arrive before that.
     */
    protected InputMethodManager mInputManager;

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
    {
        // Only the Done action logs in, yet true is returned for every action. Every editor action
        // on the password field is therefore reported as consumed, and the keyboard's default
        // handling does not run.
        if (i == EditorInfo.IME_ACTION_DONE) {
            login();
        }
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {

        // Validation runs only when the phone field loses focus with text in it. An empty field
        // shows no hint until login() runs.
        if (!isFocus) {
            String userName = mPhone.getText().toString();
            if(!TextUtils.isEmpty(userName)) validatePhone(userName);
        }
    }

    @Override
    protected BaseLazyFragment getCurrentFrame()
    {
        return null;
    }

    @Override
    protected void initImmersionBar()
    {
        super.initImmersionBar();
        // Hides the status bar on top of the base class's immersion bar setup.
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }
    /**
     * Called with true from the dialog's save button and false from discard; the result comes back
     * through onMergeUserSuccess or onMergeUserFail on mCbk.
     */
    public void merge(boolean isMerge){
        mUserEngine.mergeUser(isMerge);
    }
    //登录完成后，通知上一页返回或进入主页
    private void go()
    {
        // Every successful path reaches this call before navigating, whether it comes through
        // mergeOrNot directly or after a merge.
        SyncManager.getInstance().merge();
        //防止在登录界面没有被关掉
        if(EventBus.getDefault().hasSubscriberForEvent(Events.BackAfterLoginEvent.class)){
            EventBus.getDefault().post(Events.getDefault().newBackAfterLoginEvent(0));
        }else{
            if(!Tools.activityhelper.contains(HomeTabActivity.class)) BaseApplication.getApplication().closeAllActivitys();
            startActivity(new Intent(this,HomeTabActivity.class));
        }
        finish();
    }

    protected void mergeOrNot(boolean hasData)
    {
        // When hasData is false, no merge request is sent and go() runs at once. When it is true,
        // go() waits until a dialog choice calls merge() and the merge response completes.
        if(hasData){
            //弹窗信息，选择是否保存本地数据
            new MaterialDialog.Builder(this)
                    .content("是否保存未登录时产生的数据？")
                    .positiveText("保存")
                    .positiveColor(getResources().getColor(R.color.dialog_input_ok))
                    .negativeText("丢弃")
                    .negativeColor(getResources().getColor(R.color.dialog_input_cancel))
                    .onPositive((dialog, which) ->
                            merge (true)
                    )
                    .onNegative((dialog, which) ->
                            merge (false)
                    )
                    .show();
        }else{
            go();
        }
    }


}
