/*
 * Lets the user create a new work or edit one passed in as protobuf bytes under KEY_WORK. onCreate
 * parses that work, records a token of its three text fields, registers a callback with UserEngine
 * and fills the inputs. Save builds a Work from the inputs and calls updateUserWork for an
 * existing work or addUserWork for a new one. The callback writes the returned profile into
 * AccountManager and closes the screen. Leaving compares the current token with the initial one to
 * offer saving unsaved edits.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.CustomScrollView;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

public class AddWorkActivity extends TitleBarActivity {
    public static final String TAG = "AddWorkActivity";

    public static final String KEY_WORK = "KEY_WORK";
    /**
     * Name, content and benefit of the work as opened, joined together; empty for a new work.
     * changed() compares against it.
     */
    String mInitToken = "";

    @BindView(R.id.user_info_scollview)
    CustomScrollView mCustomScroLLView;

    @BindView(R.id.name)
    CusEditText      mName;

    @BindView(R.id.work_content)
    CusEditText      mContent;

    @BindView(R.id.work_detail)
    CusEditText      mDetail;

    private ModelProto.Work mWork;

    protected UserEngine  userEngine;
    protected MyUsermCbk mCbk;
    /**
     * User settings that supply targets and dedication verses when a new work is created.
     */
    private SplashManager.Setting mUserSettingJSONO;


    /**
     * Receives UserEngine replies. On success it dismisses the progress dialog, checks the error
     * code inside the response and only finishes on AEC_SUCCESS.
     */
    protected class MyUsermCbk extends UserCallback.Stub {

        @Override
        public void onAddUserWorkSuccess(InterfaceProto.ResponseItem item) {
            super.onAddUserWorkSuccess(item);
            getProgressDlg().dismiss();
            if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                try {
                    // If the body fails to parse, the exception is printed and the screen stays
                    // open with the dialog already dismissed.
                    UserResponse.AddUserWorkRsp rsp = UserResponse.AddUserWorkRsp.parseFrom(item.getBinBody());
                    ModelProto.UserProfile profile = rsp.getProfile();

                    AccountManager.getInstance().setUserProfile(profile);
                    // Only the add path also passes the newly created work to changeWork; the
                    // update path just stores the profile.
                    AccountManager.getInstance().changeWork(rsp.getNewWork(),null);
                    AddWorkActivity.this.finish();

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            } else {
                CustomToast.makeText(AddWorkActivity.this, R.drawable.common_alert_icon,
                                     item.getErr().getMsg(), Toast.LENGTH_SHORT).show();
            }

        }


        @Override
        public void onAddUserWorkFail(int errorCode) {
            super.onAddUserWorkFail(errorCode);
            getProgressDlg().dismiss();
            // Transport-level failures carry only a code, which ResultMessage turns into toast
            // text.
            String errMsg = ResultMessage.getErrorCodeMessageForToast(AddWorkActivity.this, errorCode);
            CustomToast.makeText(AddWorkActivity.this, R.drawable.common_alert_icon, errMsg, Toast.LENGTH_SHORT)
                       .show();
        }

        @Override
        public void onUpdateUserWorkSuccess(InterfaceProto.ResponseItem item) {
            super.onUpdateUserWorkSuccess(item);
            getProgressDlg().dismiss();

            if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                try {
                    UserResponse.UpdateUserWorkRsp rsp = UserResponse.UpdateUserWorkRsp.parseFrom(item.getBinBody());
                    ModelProto.UserProfile profile = rsp.getProfile();

                    AccountManager.getInstance().setUserProfile(profile);
                    AddWorkActivity.this.finish();
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            } else {
                CustomToast.makeText(AddWorkActivity.this, R.drawable.common_alert_icon,
                                     item.getErr().getMsg(), Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onUpdateUserWorkFail(int errorCode) {
            super.onUpdateUserWorkFail(errorCode);
            getProgressDlg().dismiss();
            String errMsg = ResultMessage.getErrorCodeMessageForToast(AddWorkActivity.this, errorCode);
            CustomToast.makeText(AddWorkActivity.this, R.drawable.common_alert_icon, errMsg, Toast.LENGTH_SHORT)
                       .show();
        }

    }
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRightBtnStatus();
        }
    };

    /**
     * Enables save when any of the three fields has text. For example, typing only the detail
     * enables it, but save() then rejects the empty name with a toast.
     */
    private void updateRightBtnStatus() {
        boolean isNameEmpty = TextUtils.isEmpty(mName.getText().toString());
        boolean isDetailEmpty = TextUtils.isEmpty(mContent.getText().toString());
        boolean isIntroductionEmpty = TextUtils.isEmpty(mDetail.getText().toString());
        if (isNameEmpty && isDetailEmpty && isIntroductionEmpty) {
            setRightButtonEnable(false);
        } else {
            setRightButtonEnable(true);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Turns on the immersion bar's keyboard handling before init().
        mImmersionBar.keyboardEnable(true).init();
    }

    /**
     * Text is filled before the watchers are attached, so the initial fill does not call
     * updateRightBtnStatus; onCreate calls it afterwards.
     */
    public void init() {
        if (mWork != null) {
            mName.setText(mWork.getName());
            mContent.setText(mWork.getContent());
            mDetail.setText(mWork.getBenefit());
        }
        mName.addTextChangedListener(mWatcher);
        mContent.addTextChangedListener(mWatcher);
        mDetail.addTextChangedListener(mWatcher);
    }

    protected void addImage() {
        // Adds a full-width ImageView 100 pixels tall to the scroll view.
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                100);
        iv.setLayoutParams(params);
        mCustomScroLLView.setImageView(iv);
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        save();
    }

    private void save() {
        ModelProto.Work.Builder builder = setWork();

        if(builder == null){
            return;
        }

        if(TextUtils.isEmpty(builder.getName())){
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "功课名称不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is dismissed only by the UserEngine callbacks, in both their success and
        // failure paths.
        getProgressDlg().show();
        // mWork is null for a new work. A positive id or baseId means an existing work
        // to update; a null work or one with both ids 0 is added.
        if( mWork != null && (mWork.getId() > 0 ||mWork.getBaseId() > 0)) {
            userEngine.updateUserWork(builder.build());
        }else{
            userEngine.addUserWork(builder.build(),null);
        }

    }

    /**
     * Copies the three field texts onto mWork's builder. Other fields, such as id and targets, are
     * kept from mWork; a new work takes its targets and dedication verse from the user settings.
     */
    @Nullable
    private ModelProto.Work.Builder setWork() {
        String name = mName.getText().toString();
        String content = mContent.getText().toString();
        String detail = mDetail.getText().toString();
        ModelProto.Work.Builder builder = null;

        // Opened without a work: start from an empty Work so toBuilder() has a source. mWork
        // itself stays null.
        ModelProto.Work source = mWork;
        if(source == null){
            source = ModelProto.Work.newBuilder().build();
        }

        builder = source.toBuilder();

        if (mWork == null) { //新建功课
            builder.setName(name);
            // Needs mUserSettingJSONO to be set, which onCreate does before any save. Both targets
            // are cast to int.
            builder.setTotalTarget((int) mUserSettingJSONO.getTotal_target());
            builder.setEverydayTarget((int) mUserSettingJSONO.getEveryday_target());
            builder.setDedicationVerses(mUserSettingJSONO.getHxw());
            builder.setContent(content);
            builder.setBenefit(detail);
        }else{
            builder.setName(name);
            builder.setContent(content);
            builder.setBenefit(detail);
        }

        return builder;
    }

    @Override
    public void onLeftButtonClick() {
        if(changed()){
            // Offers save or discard. Saving calls save(), which finishes only after a successful
            // reply; discarding finishes at once.
            new MaterialDialog
                    .a_2(AddWorkActivity.this)
                    .b("自定义功课未保存，是否保存？")
                    .c("保存")
                    .d(getResources().getColor(R.color.dialog_input_ok))
                    .e("放弃")
                    .f(getResources().getColor(R.color.dialog_input_cancel))
                    .a( (dialog, which) -> save())
                    .b((dialog, which) -> finish())
                    .d();
        }else{
            finish();
        }
    }

    /**
     * Rebuilds the Work from the inputs and compares its token with the opening one. For a new
     * work the token starts as "", so leaving with all three fields empty shows no dialog, while
     * typing "A" gives "A" and does.
     */
    private boolean changed() {
        ModelProto.Work.Builder builder = setWork();
        if(null == builder){
            return false;
        }
        String nowToken = genToken(builder.build());
        return !nowToken.equals(mInitToken);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        addImage();
        mUserSettingJSONO = SplashManager.getsInstance().getUserSettingJSONO();

        try{
            // If the extra is missing or cannot be parsed, the exception is printed and mWork
            // stays null, so the screen works as a new work.
            mWork = ModelProto.Work.parseFrom(getIntent().getByteArrayExtra(KEY_WORK));

        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Taken before the fields are filled, so it reflects the work exactly as passed in.
        mInitToken = genToken(mWork);

        userEngine = new UserEngine();
        mCbk = new MyUsermCbk();
        // Registered before any save can be triggered; onDestroy unregisters the same callback so
        // replies stop reaching a destroyed activity.
        userEngine.register(mCbk);

        setupTitle(true,"自定义功课");
        setupRight(true,false,R.string.save);

        init();
        updateRightBtnStatus();
    }

    /**
     * Joins name, content and benefit with no separator. A null work gives "".
     */
    private String genToken(ModelProto.Work work){
        if(work!= null){
            return work.getName() + work.getContent() + work.getBenefit();
        }

        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userEngine.unregister(mCbk);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_addwork;
    }
}
