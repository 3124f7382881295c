/*
 * Lets the user edit the dedication verses of one work and save them to the server. onCreate loads
 * the stored user settings, parses the work from the KEY_WORK extra, creates the engines and
 * callbacks, and fills the editor. Each text change compares the editor text with the work's
 * stored verses to decide whether the save button is enabled. Saving sends a copy of the work with
 * the new verses through UserEngine. On success the raw response goes to ResponseEngine, and
 * onComplete then stores the returned profile and closes the screen; on failure a toast is shown.
 * Callbacks are attached in onStart and detached in onStop.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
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

public class EditHXWActivity extends TitleBarActivity implements View.OnClickListener, ResponseEngine.OnResponseListener {
    public static final String TAG = EditHXWActivity.class.getSimpleName();
    /**
     * Intent extra that must hold a serialized ModelProto.Work; onCreate asks to finish if it
     * cannot be parsed.
     */
    public static final String KEY_WORK = "KEY_WORK";
    @BindView(R.id.hxw)
    EditText mHuixiangwen;
    @BindView(R.id.user_info_scollview)
    CustomScrollView mCustomScroLLView;
    protected MyUsermCbk mCbk;
    protected UserEngine userEngine;
    /**
     * The work being edited; it stays null when parsing fails, and initView1 then returns early.
     */
    private ModelProto.Work mWork;
    private SysCallback mSysCallback;
    SystemEngine mSystemEngine;
    /**
     * User settings taken from SplashManager; they supply the fallback verses and are what
     * update() serializes.
     */
    private SplashManager.Setting mUserSettingJSONO;

    /**
     * Receives config-update results from SystemEngine. On success the response body is parsed and
     * its config stored in SplashManager; a failure is only passed on to the stub.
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
            // If parsing failed, response is still null and the stored settings are left
            // untouched.
            if (response == null) {
                return;
            }

            SplashManager.getsInstance().setUserSetting(response.getConfig());
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edithxw_work;
    }

    public void initView1() {
        if(mWork==null){
            return;
        }
        // The verses fall back in order: the work's own text, then the user setting, then a
        // built-in default verse.
        String hxw=mWork.getDedicationVerses();
        if(TextUtils.isEmpty(hxw)){
            hxw=mUserSettingJSONO.getHxw();
        }
        if(TextUtils.isEmpty(hxw)){
            hxw="愿以此功德，庄严佛净土。\n上报四重恩，下济三途苦。\n若有见闻者，悉发菩提心。\n尽此一报身，同生极乐国。";
        }
        // The watcher is added before setText, so setting the initial text already runs
        // updateRightBtn. For example, if the work's verses are empty and the fallback text is
        // shown, the text differs from "", and save starts enabled.
        mHuixiangwen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               updateRightBtn();
            }
        });
        mHuixiangwen.setText(hxw);
    }

    /**
     * Handles work-update results from UserEngine. Both paths dismiss the progress dialog that
     * save() showed.
     */
    protected class MyUsermCbk extends UserCallback.Stub{
        @Override
        public void onUpdateUserWorkSuccess(InterfaceProto.ResponseItem response) {
            super.onUpdateUserWorkSuccess(response);
            getProgressDlg().dismiss();
            // The response is handed to a ResponseEngine with this activity as its
            // OnResponseListener, whose onComplete and onError are defined below.
            new ResponseEngine(EditHXWActivity.this).response(response);
        }
        @Override
        public void onUpdateUserWorkFail(int errCode) {
            super.onUpdateUserWorkFail(errCode);
            getProgressDlg().dismiss();
            String errMsg= ResultMessage.getErrorCodeMessageForToast(EditHXWActivity.this,errCode);
            CustomToast.makeText(EditHXWActivity.this, R.drawable.common_alert_icon, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(ErrProto.APP_ERROR_CODE code, String errorMsg, ByteString errCode) {
        getProgressDlg().dismiss();
        CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives the scroll view an image view that spans the full width and is 100 pixels high.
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

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        save();
    }

    /**
     * Copies the current work, replaces only its dedication verses with the editor text, shows the
     * progress dialog and sends the update. Requires a non-null mWork. The dialog is closed by
     * MyUsermCbk or onError.
     */
    private void save() {
        String huixiangwen = mHuixiangwen.getText().toString();
        ModelProto.Work.Builder builder = mWork.toBuilder();
        builder.mergeFrom(mWork);
        builder.setDedicationVerses(huixiangwen);
        getProgressDlg().show();
        userEngine.updateUserWork(builder.build());
    }

    public void update() {
        // The config is serialized here, then built, stored locally and sent on an io thread.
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
          // Settings are loaded before initView1, which reads them for the fallback verses.
          mUserSettingJSONO= SplashManager.getsInstance().getUserSettingJSONO();
        mSystemEngine=new SystemEngine();
        mSysCallback=new SysCallback();
        addImage();
        // A missing or invalid extra calls finish(), but onCreate keeps running with mWork null.
        try {
            this.mWork = ModelProto.Work.parseFrom(getIntent().getByteArrayExtra(KEY_WORK));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        this.userEngine = new UserEngine();
        this.mCbk = new MyUsermCbk();
        setupTitle(true, "回向文");
        initView1();
    }
    /**
     * With unsaved edits, a dialog offers "保存" (save) and "放弃" (discard). Of its two handlers, one
     * calls save(), which closes the screen only after a successful reply; the other finishes
     * without saving.
     */
    @Override public void onLeftButtonClick() {
        if (changed()) {
            new MaterialDialog.a_2(this).b("回向文未保存，是否保存？").c("保存").d(getResources().getColor(R.color.dialog_input_ok)).e("放弃").f(getResources().getColor(R.color.dialog_input_cancel)).a((dialog, action) -> {
                save();
            }).b((dialog, action) -> {
                finish();
            }).d();
        } else {
            finish();
        }
    }
    /**
     * The first setupRight argument follows changed(); the other two stay fixed.
     */
    void updateRightBtn() {
        if (changed()) {
            setupRight(true, false, R.string.save);
        } else {
            setupRight(false, false, R.string.save);
        }
    }
    /**
     * Compares the editor text with the work's stored verses, not with the fallback text shown. So
     * fallback text counts as a change even if the user typed nothing.
     */
    private boolean changed() {
        String hxw=mWork.getDedicationVerses();
        return !mHuixiangwen.getText().toString().equals(hxw);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so these callbacks are attached only
        // while the activity is started.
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
