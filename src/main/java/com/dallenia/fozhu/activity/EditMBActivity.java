/*
 * Lets the user edit a work's total and daily targets and save them. onCreate loads the settings,
 * parses the work from the KEY_WORK extra and shows both targets. Tapping a target opens an input
 * dialog prefilled with the stored value, and confirming writes the input back into that text
 * view. Saving parses both texts as ints, treating empty text as 0, and sends the updated work
 * through UserEngine. Success goes through ResponseEngine to onComplete, which stores the profile
 * and closes the screen; failures show a toast. Callbacks are attached only between onStart and
 * onStop.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomScrollView;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EditMBActivity extends TitleBarActivity implements View.OnClickListener, ResponseEngine.OnResponseListener{
    public static final String TAG = "UpdateWorkActivity";
    /**
     * Intent extra that must hold a serialized ModelProto.Work; onCreate asks to finish if parsing
     * fails.
     */
    public static final String KEY_WORK = "KEY_WORK";
    @BindView(R.id.targetAll) CusTextView mTargetAll;
    @BindView(R.id.targetDay) CusTextView mTargetDay;
    @BindView(R.id.user_info_scollview) CustomScrollView mCustomScroLLView;

    private InputMethodManager mInputManager;
    protected UserEngine userEngine;
    protected MyUsermCbk mCbk;
    private ModelProto.Work mWork;
    private SysCallback mSysCallback;
    SystemEngine mSystemEngine;
    private SplashManager.Setting mUserSettingJSONO;

    /**
     * Same config callback as in the verse editor: a parsed success replaces the stored settings
     * in SplashManager, and a failure is only passed on to the stub.
     */
    class SysCallback extends SystemCallback.Stub {
        public void onUpdateUserConfigFail(int reason) {
            super.onUpdateUserConfigFail(reason);
        }

        @Override
        public void onUpdateUserConfigSuccess(InterfaceProto.ResponseItem item) {
            super.onUpdateUserConfigSuccess(item);
            UserResponse.GetUserConfigRsp response = null;
            try {
                response = UserResponse.GetUserConfigRsp.parseFrom(item.getBinBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If parsing failed, response is still null and nothing is stored.
            if (response == null) {
                return;
            }

            SplashManager.getsInstance().setUserSetting(response.getConfig());
        }
    }
    @Override protected int setLayoutId() {
        return R.layout.activity_edit_mb;
    }

    /**
     * Each dialog is prefilled from mWork, not from the text currently shown. For example, with
     * 100 stored and 200 entered, tapping again shows 100.
     */
    @Override public void onClick(View view) {
        if(view==mTargetAll){
            String oldInfo=mTargetAll.getText().toString();
            if(TextUtils.isEmpty(oldInfo)){
            }
            new MaterialDialog.a_2(this).j(2).a(0, 9).i(getResources().getColor(R.color.dialog_input_widget)).c("确认").e("取消").d(getResources().getColor(R.color.dialog_input_ok)).a(null, String.valueOf(mWork.getTotalTarget()), true, (dialog, sequence) -> {
                // The confirmed input only replaces the view's text; nothing is sent until save().
                mTargetAll.setText(sequence);
            }).d();
        }
        else if(view==mTargetDay){
            new MaterialDialog.a_2(this).j(2).a(0, 9).c("确认").e("取消").i(getResources().getColor(R.color.dialog_input_widget)).d(getResources().getColor(R.color.dialog_input_ok)).a(null, String.valueOf(mWork.getEverydayTarget()), true, (dialog, sequence) -> {
                mTargetDay.setText(sequence);
            }).d();
        }
    }
    /**
     * Shows both stored targets as decimal text and makes both views open their edit dialogs. With
     * a null work nothing is wired.
     */
    public void initView1() {
        if(mWork==null){
            return;
        }
        mTargetDay.setOnClickListener(this);
        mTargetAll.setText(String.valueOf(mWork.getTotalTarget()));
        mTargetAll.setOnClickListener(this);
        mTargetDay.setText(String.valueOf(mWork.getEverydayTarget()));
    }

    /**
     * Handles work-update results. Both paths dismiss the progress dialog shown in save().
     */
    protected class MyUsermCbk extends UserCallback.Stub{
        @Override
        public void onUpdateUserWorkSuccess(InterfaceProto.ResponseItem response) {
            super.onUpdateUserWorkSuccess(response);
            getProgressDlg().dismiss();
            // This activity is the ResponseEngine's OnResponseListener, so onComplete and onError
            // below are its callbacks.
            new ResponseEngine(EditMBActivity.this).response(response);
        }
        @Override
        public void onUpdateUserWorkFail(int errCode) {
            super.onUpdateUserWorkFail(errCode);
            getProgressDlg().dismiss();
            String errMsg= ResultMessage.getErrorCodeMessageForToast(EditMBActivity.this,errCode);
            CustomToast.makeText(EditMBActivity.this, R.drawable.common_alert_icon, errMsg, Toast.LENGTH_SHORT).show();
        }
    }
    @Override public void onError(ErrProto.APP_ERROR_CODE code, String errorMsg, ByteString errCode) {
        getProgressDlg().dismiss();
        CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, errorMsg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Adds a full-width, 100-pixel-high image view to the scroll view.
     */
    protected void addImage() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        imageView.setLayoutParams(layoutParams);
        mCustomScroLLView.setImageView(imageView);
    }
    @Override
    public void onComplete(ByteString response) {
        getProgressDlg().dismiss();
        try {
            UserResponse.UpdateUserWorkRsp rsp = UserResponse.UpdateUserWorkRsp.parseFrom(response);
            AccountManager.getInstance().setUserProfile(rsp.getProfile());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override public void onRightButtonClick() {
        super.onRightButtonClick();
        save();
    }
    /**
     * Empty text becomes 0, so "" gives 0 and "150" gives 150. Integer.valueOf throws
     * NumberFormatException for text that is not a decimal int, such as anything above 2147483647.
     */
    private void save() {
        String targetAll = mTargetAll.getText().toString();
        String targetDay = mTargetDay.getText().toString();
        // toBuilder keeps every other field of the work unchanged; only the two targets are
        // overwritten.
        ModelProto.Work.Builder builder = mWork.toBuilder();
        if (TextUtils.isEmpty(targetAll)) {
            targetAll = "0";
        }
        if (TextUtils.isEmpty(targetDay)) {
            targetDay = "0";
        }
        builder.setTotalTarget(Integer.valueOf(targetAll));
        builder.setEverydayTarget(Integer.valueOf(targetDay));
        getProgressDlg().show();
        userEngine.updateUserWork(builder.build());
    }
    /**
     * The config is serialized here, then built, stored locally and sent on an io thread.
     */
    public void update() {
        Gson gson = new Gson();
        String build2=gson.toJson(mUserSettingJSONO);
        Observable.just(build2).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                ModelProto.UserConfig userConfig = ModelProto.UserConfig.newBuilder().setConfig(s).build();
                SplashManager.getsInstance().setUserSetting(userConfig);
                mSystemEngine.updateUserConfig(userConfig);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings and engines are created before the work is parsed and the views are filled.
        this.mUserSettingJSONO= SplashManager.getsInstance().getUserSettingJSONO();
        this.mSystemEngine=new SystemEngine();
        this.mSysCallback=new SysCallback();
        this.mInputManager = (InputMethodManager)getSystemService("input_method");
        addImage();
        try {
            // A missing or invalid extra calls finish(), but onCreate continues with mWork null,
            // so initView1 returns early.
            this.mWork = ModelProto.Work.parseFrom(getIntent().getByteArrayExtra(KEY_WORK));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        this.userEngine = new UserEngine();
        this.mCbk = new MyUsermCbk();
        // The right title-bar button is configured once here with the ok icon and is not toggled
        // by edits.
        setupRight(false, true, R.string.titlebar_ok_icon);
        initView1();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the callbacks are attached only while the activity
        // is started.
        userEngine.register(mCbk);
        mSystemEngine.register(mSysCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        userEngine.unregister(mCbk);
        mSystemEngine.unregister(mSysCallback);
    }

}
