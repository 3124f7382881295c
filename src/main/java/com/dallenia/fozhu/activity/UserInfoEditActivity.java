/*
 * Shows and edits the logged-in user's profile, or shows another user's profile read-only, keeping
 * a protobuf UserProfile builder as the working copy. onCreate takes the builder from the intent
 * or from AccountManager, and onResume reloads it. Edits (gender toggle, nickname dialog,
 * child-page results, uploaded photo) write into the builder and send the built profile through
 * UserEngine.updateUserProfile. Replies reach BaseInfoCbk, which is registered between onStart and
 * onStop. On success it replaces the builder and the cached account profile with the server's copy
 * and redraws. A new photo path from an intent is first uploaded with the Qiniu UploadManager, and
 * the returned key becomes the head image.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.gallery.AnimationUtils;
import com.quanetor.common.urldrawable.URLDrawable;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.MD5Utils;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.ActionSheet;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomScrollView;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.common.widget.IconTextView;
import com.quanetor.common.widget.IphonePickerView;
import com.quanetor.common.widget.VipBirthSheet;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfoEditActivity extends TitleBarActivity implements View.OnClickListener {

    protected static final String TAG = "UserInfoEditActivity";
    @BindView(R.id.ewm_arrow) IconTextView ewmArrow;
    /**
     * This extra holds a serialized ModelProto.UserProfile, not a bare id. When it is missing or
     * unreadable, onCreate falls back to the account's own user.
     */
    public static final String KEY_USERID = "key_userid";
    /**
     * Boolean extra that defaults to true. When false, the page is view-only: initializView
     * attaches no edit listeners and hides the phone row and two arrows.
     */
    public static final String KEY_UPDATE = "key_update";

    /**
     * Sex values stored in the profile. refreshUI maps any value below GENDER_MALE to
     * GENDER_FEMALE.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * Request codes matched in onActivityResult. Every OK result except REQUEST_IMAGE_CAPTURE ends
     * by sending the builder to the server.
     */
    protected static final int REQUEST_EDIT_PHONE = 1005;

    protected static final int REQUEST_IMAGE_CAPTURE = 1002;

    protected static final int REQUEST_EDIT_ADDR = 1006;
    protected static final int REQUEST_EDIT_NICK_NAME = 1009;

    protected static final int REQUEST_EDIT_QQ = 1007;
    protected static final int REQUEST_EDIT_WX = 1008;
    protected static final int REQUEST_EDIT_NICK = 1003;

    protected static final int REQUEST_EDIT_SIGN = 1004;

    /**
     * mUserCbk receives the update results. onStart registers it with mUserEngine, and onStop
     * unregisters it.
     */
    protected UserCallback mUserCbk;

    protected UserEngine mUserEngine;

    protected Drawable mDefUserD;

    @BindView(R.id.user_photo_layout) View mUserPhotoLayout;

    @BindView(R.id.profile_user_photo) ImageView mUserPhotoView;

    @BindView(R.id.gender_layout) View mGenderLayout;

    @BindView(R.id.item_gender_value) CusTextView mGenderText;

    @BindView(R.id.ewm_layout) View mWEMLayout;
    @BindView(R.id.signature_layout) View mSignatureLayout;

    @BindView(R.id.profile_user_signature)
    CusTextView mSignatureText;

    @BindView(R.id.zhuazhuaID_layout) View mIDLayout;

    @BindView(R.id.item_id_value) CusTextView mIDText;
    @BindView(R.id.phone_number_layout) View mPhoneNumberLayout;

    @BindView(R.id.profile_user_phont_number)
    CusTextView mPhoneNumberText;

    @BindView(R.id.item_gender_label) IconTextView mGenderLabel;
    @BindView(R.id.to_gongdezhu) RelativeLayout mToGongdezhu;

    /**
     * The gender currently shown and toggled. refreshUI resets it from the builder, where a sex of
     * 0 becomes GENDER_FEMALE.
     */
    protected int mGenderValue = GENDER_FEMALE;

    /**
     * Local path of the photo to upload. handleNewIntent sets it before uploadPhoto reads it.
     */
    protected String mUserPhotoLocalUrl;

    /**
     * The file the camera writes to. It is set just before the camera starts so that
     * onActivityResult can pass it to the crop page.
     */
    protected String mPhotoTargetPath;

    protected ActionSheet mActionSheet;

    protected VipBirthSheet mBirthSheet;

    @BindView(R.id.user_birth_layout) RelativeLayout mUserBirthLayout;

    @BindView(R.id.user_birth_tv) CusTextView mUserBirthTv;

    @BindView(R.id.user_address_layout) View mAddrLayout;

    @BindView(R.id.user_address_tv) CusTextView mAddrText;

    @BindView(R.id.user_qq_layout) RelativeLayout mUserQQLayout;

    @BindView(R.id.user_qq) CusTextView mUserQQTv;

    @BindView(R.id.user_wx_layout) RelativeLayout mUserWxLayout;

    @BindView(R.id.user_wx) CusTextView mUserWxTv;

    /**
     * These hold the picked birth date as calendar values (year, 1-based month, 1-based day), not
     * as picker indexes.
     */
    protected int mYearIndex;

    protected int mMonthIndex;

    protected int mdayIndex;

    /**
     * Edit-mode flag read from KEY_UPDATE. It keeps its default of true if the intent extras
     * cannot be read.
     */
    protected boolean isUpdate = true;

    @BindView(R.id.signature_arrow) IconTextView signatureArrow;

    /**
     * Working copy of the displayed profile. Edits accumulate here, build() snapshots it for each
     * update request, and the whole builder is replaced on resume and on a successful reply.
     */
    private ModelProto.UserProfile.Builder mProfileBuilder;
    @BindView(R.id.user_nickname_layout) View mNickNameLayout;
    @BindView(R.id.profile_user_nickname) CusTextView mNickNameTv;

    protected int mPhotoWidth;

    private CustomScrollView mCustomScroLLView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, the login page opens and this activity is asked to finish. onCreate
        // still continues past this block.
        if (!AccountManager.getInstance()
                           .isUserLogined()) {
            JumpUtil.jumpLogin(this);
            finish();
        }
        // A missing extra leaves profile null, so toBuilder() throws. The catch then uses the
        // account's user, and isUpdate stays true.
        try {
            ModelProto.UserProfile profile = (ModelProto.UserProfile) getIntent().getSerializableExtra(KEY_USERID);
            setProfileBuilder(profile.toBuilder());
            isUpdate = getIntent().getBooleanExtra(KEY_UPDATE, true);
        } catch (Exception e) {
            setProfileBuilder(AccountManager.getInstance()
                                            .getUser()
                                            .toBuilder());
        }
        // Each fallback runs only if the previous source produced no builder. The last one ends
        // with an empty builder.
        if (getProfileBuilder() == null) {
            setProfileBuilder(
                AccountManager.getInstance()
                              .getUser()
                              .toBuilder());
        }
        if (getProfileBuilder() == null) {
            setProfileBuilder(ModelProto.UserProfile.newBuilder());
        }
        handleNewIntent(getIntent());
        initializView();
        mDefUserD = getResources().getDrawable(R.drawable.ic_user_default);
        // The engine and its callback are created here, before onStart registers the callback.
        mUserEngine = new UserEngine();
        mUserCbk = new BaseInfoCbk();
        setupTitle(true, R.string.user_edit_title);
    }

    protected void updateDisplayOnCreate() {
    }

    /**
     * Redraws the fields from the builder. It is called from initializView, from onResume and
     * after each successful update.
     */
    private void refreshUI() {
        mUserBirthTv.setText("1970-10-10");
        mUserQQTv.setText("12345");
        // 微信
        mUserWxTv.setText("12345");
        mPhoneNumberText.setText(getProfileBuilder().getPhone());
        mGenderValue = getProfileBuilder().getSex();
        mNickNameTv.setText(getProfileBuilder().getNickName());
        // The thumbnail is requested at mPhotoWidth square with mDefUserD passed twice, and only
        // when the profile has a head image. Otherwise the view keeps its current image.
        if (getProfileBuilder().hasHeadImg()) {
            String url = getProfileBuilder().getHeadImg()
                                            .getThumbImgurl();
            ULog.d(TAG, "缩略图：" + url);
            URLDrawable dra = URLDrawable.getDrawable(url, mPhotoWidth, mPhotoWidth, mDefUserD, mDefUserD);
            mUserPhotoView.setImageDrawable(dra);
        }
        mSignatureText.setText("这是签名...");
        mPhoneNumberText.setText(getProfileBuilder().getPhone());
        mIDText.setText(String.valueOf(getProfileBuilder().getNumberAccount()));
        // A sex of 0 shows as female and 1 shows as male. Any other value, such as 3, keeps that
        // number in mGenderValue but takes the female branch below.
        mGenderValue = mProfileBuilder.getSex() < GENDER_MALE ? GENDER_FEMALE : mProfileBuilder.getSex();
        if (mGenderValue == GENDER_MALE) {
            mGenderText.setText(R.string.item_gender_mail);
            mGenderLabel.setText(R.string.gender_label_icon_mail);
            mGenderLabel.setTextColor(getResources().getColor(R.color.colorC5));
        } else {
            mGenderText.setText(R.string.item_gender_femail);
            mGenderLabel.setText(R.string.gender_label_icon_femail);
            mGenderLabel.setTextColor(getResources().getColor(R.color.colorC10));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUserEngine.register(mUserCbk);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUserEngine.unregister(mUserCbk);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the builder from the account's cached user when it holds the
        // logged-in user's profile. This replaces any builder changes that were not sent.
        if (getProfileBuilder().getUserId() == AccountManager.getInstance()
                                                             .getUser()
                                                             .getUserId()) {
            setProfileBuilder(
                AccountManager.getInstance()
                              .getUser()
                              .toBuilder());
        }
        refreshUI();
    }

    protected void handleNewIntent(Intent intent) {
        // The photo path arrives in this extra, either from onCreate's intent or from onNewIntent.
        // An empty or absent path does nothing.
        String path = intent.getStringExtra("PhotoConst.SINGLE_PHOTO_PATH");
        if (!TextUtils.isEmpty(path)) {
            mUserPhotoLocalUrl = path;
            // The dialog stays open through the upload. uploadPhoto dismisses it on failure, and
            // BaseInfoCbk dismisses it when the server replies.
            getProgressDlg().setMessage(R.string.saving_photo)
                            .show();
            uploadPhoto();
        }
    }

    protected void initializView() {
        // Edit listeners are attached only in edit mode. The photo view is always clickable, so a
        // read-only viewer can still open the picture.
        if (isUpdate) {
            mToGongdezhu.setOnClickListener(this);
            mUserPhotoLayout.setOnClickListener(this);
            mGenderLayout.setOnClickListener(this);
            mWEMLayout.setOnClickListener(this);
            mSignatureLayout.setOnClickListener(this);
            mPhoneNumberLayout.setOnClickListener(this);
            mAddrLayout.setOnClickListener(this);
            mUserBirthLayout.setOnClickListener(this);
            mUserQQLayout.setOnClickListener(this);
            mUserWxLayout.setOnClickListener(this);
            mNickNameLayout.setOnClickListener(this);
        } else {
            signatureArrow.setVisibility(View.GONE);
            ewmArrow.setVisibility(View.GONE);
            mPhoneNumberLayout.setVisibility(View.GONE);
        }
        mUserPhotoView.setOnClickListener(this);
        mCustomScroLLView = (CustomScrollView) findViewById(R.id.user_info_scollview);
        // addImage has to follow the scroll view lookup, because it hands the new image view to
        // mCustomScroLLView.
        addImage();
        refreshUI();
    }

    protected void addImage() {
        ImageView img = new ImageView(this);
        // A full-width image view 100 pixels tall.
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
        img.setLayoutParams(pa);
        mCustomScroLLView.setImageView(img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap flips between male and female (any other value becomes male), writes the
            // result into the builder and sends the whole profile. The label changes only when
            // refreshUI runs after a successful reply.
            case R.id.gender_layout:
                // 点击切换性别
                mGenderValue = mGenderValue == GENDER_FEMALE ? GENDER_MALE : GENDER_FEMALE;
                getProgressDlg().setMessage(R.string.saving_gender)
                                .show();
                getProfileBuilder().setSex(mGenderValue);
                mUserEngine.updateUserProfile(getProfileBuilder().build());
                break;
            // The new number comes back through onActivityResult under REQUEST_EDIT_PHONE.
            case R.id.phone_number_layout:
                Intent intent = new Intent(this, ChangePhoneActivity.class);
                startActivityForResult(intent, REQUEST_EDIT_PHONE);
                break;
            case R.id.profile_user_photo:
                // 头像显示
                List<CommProto.ImgInfo> list = new ArrayList<>();
                // With no thumbnail, only the owner in edit mode gets the photo picker. With a
                // thumbnail, the gallery opens on a one-item list at index 0 and is given the
                // photo view's on-screen rect.
                if (TextUtils.isEmpty(getProfileBuilder().getHeadImg()
                                                         .getThumbImgurl())) {
                    if (isUpdate && getProfileBuilder().getUserId() == AccountManager.getInstance()
                                                                                     .getUser()
                                                                                     .getUserId()) {
                        getActionSheet().show();
                    }
                } else {
                    list.add(getProfileBuilder().getHeadImg());
                    JumpUtil.jumpGallery(this, list, 0, AnimationUtils.getViewRect(mUserPhotoView));
                }
                break;
            case R.id.user_photo_layout:
                // 用户头像
                getActionSheet().show();
                break;
            case R.id.to_gongdezhu:
                JumpUtil.jumpCommonBrowser(this, Global.getBuyGongDezhuLink());
                break;
            case R.id.user_birth_layout:
                getBirthSheet().show();
                break;
            case R.id.user_nickname_layout:
                // The lambda receives the entered text, puts it in the nickname label and the
                // builder, and sends the profile.
                new MaterialDialog.a_2(this)
                        .j(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                                | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                        .a(1, 20)
                        .i(getResources().getColor(R.color.dialog_input_widget))
                        .c("确定")
                        .d(getResources().getColor(R.color.dialog_input_ok))
                        .a(null, mNickNameTv.getText(), false, (dialog, input) -> {
                            String content = input.toString();
                            handleNickName(content);
                            mUserEngine.updateUserProfile(getProfileBuilder().build());
                        })
                        .d();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child page changes nothing and sends nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The capture result passes mPhotoTargetPath to the crop page and returns before the
        // update at the end, so no profile is sent for the raw capture.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            JumpUtil.jumpCropPhotoPage(this, 0, UserInfoEditActivity.class.getName(), mPhotoTargetPath);
            return;
        } else if (requestCode == REQUEST_EDIT_NICK) {
            // Sets both nickName and name in the builder but, unlike handleNickName, leaves the
            // label alone.
            handleNickChanged(data.getStringExtra("key_result"));
            // 修改昵称
        } else if (requestCode == REQUEST_EDIT_ADDR) {

        } else if (requestCode == REQUEST_EDIT_PHONE) {
            String phoneNumber = data.getStringExtra("key_result");
            getProfileBuilder().setPhone(phoneNumber);
            mPhoneNumberText.setText(phoneNumber);
        } else if (requestCode == REQUEST_EDIT_SIGN) {
            String result = data.getStringExtra("key_result");
            // Only the label is shortened: a 14-character signature shows its first 10 characters
            // followed by "...". The signature is not written to the builder.
            if (result.length() > 10) {
                String new_result = result.substring(0, 10);
                mSignatureText.setText(new_result + "...");
            } else {
                mSignatureText.setText(result);
            }
        } else if (requestCode == REQUEST_EDIT_QQ) {
            // The QQ and WeChat results update only their labels before the shared send below.
            String result = data.getStringExtra("key_result");
            mUserQQTv.setText(result);
        } else if (requestCode == REQUEST_EDIT_WX) {
            String result = data.getStringExtra("key_result");
            mUserWxTv.setText(result);
        } else if (requestCode == REQUEST_EDIT_NICK_NAME) {
            String newNickName = data.getStringExtra("key_result");
            handleNickName(newNickName);
        }
        // Reached for every OK result except the capture, including the address code whose branch
        // is empty, so the current builder is re-sent each time.
        mUserEngine.updateUserProfile(getProfileBuilder().build());
    }

    private void handleNickName(String newNickName) {
        mNickNameTv.setText(newNickName);
        getProfileBuilder().setNickName(newNickName);
    }

    private void handleNickChanged(String newNickName) {
        getProfileBuilder().setNickName(newNickName);
        getProfileBuilder().setName(newNickName);
    }

    /**
     * Handles UserEngine replies to the updateUserProfile calls made here. Both methods dismiss
     * the progress dialog first, whether or not it was showing.
     */
    protected class BaseInfoCbk extends UserCallback.Stub {

        @Override
        public void onUpdateUserProfileSuccess(InterfaceProto.ResponseItem rsp) {
            UserResponse.UpdateUserProfileRsp itemRsp = null;
            InterfaceProto.AppError err = rsp.getErr();
            getProgressDlg().dismiss();
            if (err.getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                // A body that fails to parse is logged and leaves itemRsp null, so the method
                // returns without changing the cache or the UI.
                try {
                    itemRsp = UserResponse.UpdateUserProfileRsp.parseFrom(rsp.getBinBody());
                } catch (InvalidProtocolBufferException e) {
                    ULog.e(TAG, "onUpdateUserProfileSuccess ex: InvalidProtocolBufferException");
                }
                if (itemRsp == null) {
                    return;
                }
                ModelProto.UserProfile profile = itemRsp.getProfile();
                // The server's profile becomes both the account cache and the new builder, so
                // later onResume reloads and later edits start from it.
                AccountManager.getInstance()
                              .setUserProfile(profile);
                setProfileBuilder(profile.toBuilder());
                if (profile.hasHeadImg()) {
                    String url = profile.getHeadImg()
                                        .getThumbImgurl();
                    ULog.d(TAG, "新缩略图：" + url);
                    URLDrawable dra = URLDrawable.getDrawable(url, mPhotoWidth, mPhotoWidth, mDefUserD, mDefUserD);
                    mUserPhotoView.setImageDrawable(dra);
                }
                AccountManager.getInstance()
                              .clearLocalImage();
                refreshUI();
            } else {
                // A server error becomes a toast built from the code number and the server's text.
                // The builder keeps the edits that were not saved.
                String msg = ResultMessage.getServiceErrorMessage(UserInfoEditActivity.this, err.getErrorCode()
                                                                                                 .getNumber(),
                    err.getMsg());
                CustomToast.makeText(UserInfoEditActivity.this, msg, Toast.LENGTH_SHORT)
                           .show();
            }
        }

        @Override
        public void onUpdateUserProfileFail(int errorCode) {
            getProgressDlg().dismiss();
            String msg = ResultMessage.getErrorCodeMessageForToast(UserInfoEditActivity.this, errorCode);
            CustomToast.makeText(UserInfoEditActivity.this, msg, Toast.LENGTH_SHORT)
                       .show();
        }
    }

    /**
     * Built once and reused. Button 0 opens the album list and button 1 starts the camera, and
     * every tap, cancel included, dismisses the sheet.
     */
    protected ActionSheet getActionSheet() {
        if (mActionSheet == null) {
            mActionSheet = ActionSheet.createMenuSheet(this);
            mActionSheet.addButton(R.string.select_photo_from_album);
            mActionSheet.addButton(R.string.select_photo_from_camera);
            mActionSheet.addCancelButton(R.string.select_photo_cancel);

            mActionSheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
                @Override
                public void OnClick(View v, int which) {
                    if (which == 0) {
                        JumpUtil.jumpAlbumListAndEdit(UserInfoEditActivity.this, UserInfoEditActivity.class.getName(),
                            0);
                    } else if (which == 1) {
                        // The path is saved before the camera starts because onActivityResult
                        // reads it when the capture result comes back.
                        mPhotoTargetPath = AccountManager.getInstance()
                                                         .getFullPetPhotoPath();
                        JumpUtil.jumpCameraApp(UserInfoEditActivity.this, REQUEST_IMAGE_CAPTURE, mPhotoTargetPath);
                    }
                    mActionSheet.dismiss();
                }
            });
        }
        return mActionSheet;
    }

    /**
     * Built once. Confirming turns the picker indexes into a date, shows it and logs it as digits,
     * without touching the builder.
     */
    protected VipBirthSheet getBirthSheet() {
        if (mBirthSheet == null) {
            mBirthSheet = VipBirthSheet.createMenuSheet(this);
            mBirthSheet.setPickListener(new IphonePickerView.IphonePickListener() {
                @Override
                public void onItemSelected(int i, int index) {
                }

                @Override
                public void onConfirmBtClicked() {
                    // The indexes are 0-based: year index 50, month 2 and day 9 give 1985, 3 and
                    // 10.
                    mYearIndex = mBirthSheet.getYearIndex() + 1935;
                    mMonthIndex = mBirthSheet.getMonthIndex() + 1;
                    mdayIndex = mBirthSheet.getDayIndex() + 1;
                    String userBirth = getString(R.string.item_vip_year_pattern, mYearIndex, mMonthIndex, mdayIndex);
                    mUserBirthTv.setText(userBirth);
                    mBirthSheet.dismiss();
                    String mm = "" + mMonthIndex;
                    String dd = "" + mdayIndex;
                    // mm is a String, so mYearIndex + mm concatenates rather than adds; with
                    // padding, the example logs "19850310".
                    if (mMonthIndex < 10) {
                        mm = "0" + mm;
                    }
                    if (mdayIndex < 10) {
                        dd = "0" + dd;
                    }
                    Log.d(TAG, mYearIndex + mm + dd);
                }
            });
        }
        return mBirthSheet;
    }

    /**
     * A missing file closes the dialog and stops. Otherwise the file goes to Qiniu under a key
     * that MD5Utils.encodeFileHexStr derives from the path, using the upload token from
     * SplashManager's settings.
     */
    protected void uploadPhoto() {
        ULog.d(TAG, "uploadPhoto:" + mUserPhotoLocalUrl);
        File file = new File(mUserPhotoLocalUrl);
        if (!file.exists()) {
            getProgressDlg().dismiss();
            return;
        }
        String filePath = mUserPhotoLocalUrl;
        String key = MD5Utils.encodeFileHexStr(mUserPhotoLocalUrl);
        String token = SplashManager.getsInstance()
                                    .getSetting()
                                    .getQiniuToken();
        mUploadManager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On failure only the dialog closes. On success a new ImgInfo carrying just the
                // key replaces the head image and the profile is sent, leaving the dialog for
                // BaseInfoCbk to dismiss.
                if (!info.isOK()) {
                    getProgressDlg().dismiss();
                    return;
                }
                ULog.d(TAG, "upload file success: ");
                ULog.d(TAG, "qiniu" + key + ",\r\n " + info + ",\r\n " + res);

                CommProto.ImgInfo.Builder b = CommProto.ImgInfo.newBuilder();
                b.setKey(key);
                getProfileBuilder().setHeadImg(b.build());
                mUserEngine.updateUserProfile(getProfileBuilder().build());
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Progress is only logged.
                ULog.d(TAG, "upload file progress: " + percent);
            }
        }, null));
    }

    /**
     * Created with the activity, so it is ready even when handleNewIntent starts an upload from
     * within onCreate.
     */
    UploadManager mUploadManager = new UploadManager();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    public void onBackPressed() {
        // -1 is RESULT_OK, so the caller sees a success result whether or not anything changed.
        setResult(-1);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        setResult(-1);
        finish();
    }

    public ModelProto.UserProfile.Builder getProfileBuilder() {
        return mProfileBuilder;
    }

    /**
     * Replacing the builder discards any edits in it that were not yet sent.
     */
    public void setProfileBuilder(ModelProto.UserProfile.Builder mProfileBuilder) {
        this.mProfileBuilder = mProfileBuilder;
    }

}
