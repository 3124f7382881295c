/*
 * Shows the third-party "weixin" account linked to the logged-in user, or starts linking one.
 * onCreate displays the stored account if the profile has one; otherwise it starts the login at
 * once. The change button starts the same login again. Completion of the login leads to bind,
 * which sends the account details to UserEngine. A successful reply updates AccountManager and the
 * display; an error code shows a message dialog, and a failed request shows a toast.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.g_2;
import com.quanetor.common.share.IShareListener;
import com.quanetor.common.share.Share;
import com.quanetor.common.share.ShareFactory;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import jp.wasabeef.glide.transformations.b;

public class ThirdInfoActivity extends TitleBarActivity implements View.OnClickListener{

    /**
     * Shows the nickname even though it is bound to the mVersion id.
     */
    @BindView(R.id.mVersion)
    TextView mNickName;

    @BindView(R.id.img_head)
    ImageView mHead;

    @BindView(R.id.location)
    TextView mLocation;

    @BindView(R.id.btn_bindnew)
    View mChange;

    /**
     * Holds the account currently on screen and is null until one is shown. The error dialog uses
     * null to decide whether to close.
     */
    private ModelProto.ThirdUser mThirdUser;

    protected UserEngine mUserEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle(true,"关联微信帐号");

        mUserEngine = new UserEngine();

        // Expects a logged-in profile; a null user would throw here.
        ModelProto.UserProfile user = AccountManager.getInstance().getUser();


        if(!user.hasThirdUser()){
            onNotBind();
        }else{
            mThirdUser = user.getThirdUser();
            refreshUI(mThirdUser);
        }
    }

    private void refreshUI(ModelProto.ThirdUser third){
        String url = third.getHeadimgurl();
        g_2.a(this).a(url).a(new b(this)).a(mHead);

        mNickName.setText("微信昵称："+third.getNickname());
        // The parts are joined without separators: country "A", province "B" and city "C" give
        // "所在地：ABC".
        mLocation.setText("所在地："+ third.getCountry() +third.getProvince()+ third.getCity());
        // The change button gets its listener only once an account is on screen.
        mChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == mChange){
            onNotBind();
        }
    }

    private void onNotBind(){
        final Share share =  ShareFactory.createShare("weixin", this);
        share.setListener(new IShareListener() {
            @Override
            public void onComplete(String type, int status) {
                // The progress dialog is shown on each completion callback. Status 1 requests user
                // info, and status 2 binds with the details now held by share.
                getProgressDlg().show();
                if (type.equals("weixin")) {
                    if (status == 1) {
                        share.getUserinfo();

                    } else if (status == 2) {
                        bind(share);
                    }
                }
            }

            @Override
            public void onError(String type, int status, String msg) {
                getProgressDlg().dismiss();
                // On error or cancel the screen closes only when the profile still has no linked
                // account. A user with an existing link stays on the screen.
                if (!AccountManager.getInstance().getUser().hasThirdUser()) {
                    finish();
                }
            }

            @Override
            public void onCancel(String type, int status) {
                getProgressDlg().dismiss();
                if (!AccountManager.getInstance().getUser().hasThirdUser()) {
                    finish();
                }
            }
        });

        // Starts the login; the listener above drives the rest of the flow.
        share.login();
        Log.d("ThirdInfoActivity","share:"+share);
    }

    private void bind(Share share){
        // Builds the account from the details share has collected; the type is fixed at 1.
        ModelProto.ThirdUser.Builder builder = ModelProto.ThirdUser.newBuilder();
        builder.setType(1);
        builder.setOpenid(share.getOpenID());
        builder.setUnionid(share.getUnionid());
        builder.setNickname(share.getName());
        builder.setSex(share.getSex());
        builder.setHeadimgurl(share.getImgUrl());
        builder.setCountry(share.getCountry());
        builder.setProvince(share.getProvince());
        builder.setCity(share.getCity());
        ModelProto.ThirdUser ThirdUser = builder.build();


        mUserEngine.ThirdBindOnLoggedReq(ThirdUser, new UserCallback.Stub() {

            @Override
            public void onThirdBindOnLoggedReqFail(int errorCode) {
                super.onThirdBindOnLoggedReqFail(errorCode);
                getProgressDlg().dismiss();
                CustomToast.makeText(ThirdInfoActivity.this, "errCode:" + errorCode, 0).show();
            }

            @Override
            public void onThirdBindOnLoggedReqSuccess(InterfaceProto.ResponseItem item) {
                super.onThirdBindOnLoggedReqSuccess(item);
                getProgressDlg().dismiss();
                // Only AEC_SUCCESS leads to parsing the body; any other code shows the server
                // message in a dialog.
                if (item.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        UserResponse.ThirdBindOnLoggedRsp rsp = UserResponse.ThirdBindOnLoggedRsp.parseFrom(item.getBinBody());

                        if (rsp.hasProfile()) {
                            // The stored profile is updated first. The fields and views are then
                            // refreshed on the UI thread, since this callback uses runOnUiThread
                            // for view work.
                            AccountManager.getInstance().setUserProfile(rsp.getProfile());
                            runOnUiThread(()->{
                                mThirdUser = rsp.getProfile().getThirdUser();
                                refreshUI(mThirdUser);
                            });

                        } else {
                            // This toast covers a reply that parses but has no profile.
                            CustomToast.makeText(ThirdInfoActivity.this, "解析出错，请检查ThirdBindOnLoggedReq", 0).show();
                        }

                    } catch(Exception e) {
                        // This toast covers a body that fails to parse.
                        CustomToast.makeText(ThirdInfoActivity.this, "解析出错，请检查body", 0).show();
                    }
                } else {
                    new MaterialDialog.Builder(ThirdInfoActivity.this)
                            .a("无法关联")
                            .b(item.getErr().getMsg())
                            .c("知道了")
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Closes only when no account was on screen before this
                                    // attempt.
                                    if(mThirdUser == null) {
                                        finish();
                                    }
                                }
                            })
                            .d(getResources().getColor(R.color.dialog_input_ok))
                            .d();
                }
            }

        });

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_thirdinfo;
    }
}
