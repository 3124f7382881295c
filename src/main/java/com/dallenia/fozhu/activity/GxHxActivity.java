/*
 * Lets the user review and edit a text for one lesson of a Gongxiu, then submit or share it.
 * initView reads the ids, names and count from the query parameters of getUri() and shows them.
 * The text lives in mHxTxt, which the edit screen can replace through onActivityResult. Both share
 * buttons send ShareGongxiuHxReq with the current text and open the returned link. Leaving through
 * the title-bar left button sends PostGongxiuHxReq with the checkbox state, and the screen
 * finishes only when the server reports success.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanetor.common.widget.CustomScrollView;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

public class GxHxActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = GxHxActivity.class.getSimpleName();

    @BindView(R.id.gxname)
    TextView mGxNameTxt;

    @BindView(R.id.edit_hx)
    TextView mEdit_hx;

    @BindView(R.id.share_wechate)
    View mshare_wechate;

    @BindView(R.id.lessname)
    TextView mLessonnameTxt;

    @BindView(R.id.count)
    TextView mLessoncountTxt;

    @BindView(R.id.hx)
    TextView mHxTxt;

    @BindView(R.id.user_info_scollview)
    CustomScrollView mCustomScroLLView;

    @BindView(R.id.checkBox)
    CheckBox mCheckBox;

    /**
     * Parsed from the URI in initView and sent unchanged with every request.
     */
    private int mGxId;
    private int mLessonId;
    private String mGxName;
    private String mLessname;
    private int mLesscount;

    /**
     * Identifies the edit screen's result in onActivityResult.
     */
    private static final int REQUESTCODE_HX = 123;
    /**
     * The text passed in the URI; it is restored when the edit screen returns an empty result.
     */
    private String mHx;
    public String mStaffName;

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        // The base handling runs first and then the text is posted; this screen closes itself only
        // from the post's success callback.
        onCloseX(null);
    }

    @OnClick(R.id.share_wechatef)
    void onClickWechart(View view) {
        UserEngine userEngine = new UserEngine();
        userEngine.ShareGongxiuHxReq(mGxId, mLessonId, mHxTxt.getText().toString(), mLesscount, new UserCallback.Stub() {
            @Override
            public void onShareGongxiuHxReqFail(int errorCode) {
                super.onShareGongxiuHxReqFail(errorCode);
                CustomToast.makeText(GxHxActivity.this, ResultMessage.getErrorCodeMessageForPage(errorCode), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareGongxiuHxReqSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onShareGongxiuHxReqSuccess(responseItem);
                // A delivered response can still carry an application error, so the error code
                // inside it is checked before the body is parsed.
                if (ErrProto.APP_ERROR_CODE.AEC_SUCCESS == responseItem.getErr().getErrorCode()) {
                    try {
                        // If the body does not parse, the exception is swallowed and nothing is
                        // shown; an empty link is likewise ignored.
                        UserResponse.ShareGongxiuHxRsp shareGongxiuHxRsp = UserResponse.ShareGongxiuHxRsp.parseFrom(responseItem.getBinBody());
                        if (!TextUtils.isEmpty(shareGongxiuHxRsp.getPyqLink())) {
                            JumpUtil.jumpCommonBrowser(GxHxActivity.this, shareGongxiuHxRsp.getPyqLink());
                        }
                    } catch (Exception e) {
                    }
                } else {
                    CustomToast.makeText(GxHxActivity.this, PbHelper.getErrMsg(responseItem), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.share_wechate)
    void onClickTimeLine(View view) {
        UserEngine userEngine = new UserEngine();
        userEngine.ShareGongxiuHxReq(mGxId, mLessonId,mHxTxt.getText().toString(), mLesscount, new UserCallback.Stub() {
            @Override
            public void onShareGongxiuHxReqFail(int errorCode) {
                super.onShareGongxiuHxReqFail(errorCode);
                CustomToast.makeText(GxHxActivity.this, ResultMessage.getErrorCodeMessageForPage(errorCode), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareGongxiuHxReqSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onShareGongxiuHxReqSuccess(responseItem);
                if (ErrProto.APP_ERROR_CODE.AEC_SUCCESS == responseItem.getErr().getErrorCode()) {
                    try {
                        UserResponse.ShareGongxiuHxRsp shareGongxiuHxRsp = UserResponse.ShareGongxiuHxRsp.parseFrom(responseItem.getBinBody());
                        if (!TextUtils.isEmpty(shareGongxiuHxRsp.getWxLink())) {
                            JumpUtil.jumpCommonBrowser(GxHxActivity.this, shareGongxiuHxRsp.getWxLink());
                        }
                    } catch (Exception e) {
                    }
                } else {
                    CustomToast.makeText(GxHxActivity.this, PbHelper.getErrMsg(responseItem), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @OnClick(R.id.edit_hx)
    void onClickEdit(View view) {
        Intent intent = new Intent();
        // The text currently displayed, not mHx, is handed to the input screen as its starting
        // value.
        intent.setClass(this, CommonInputActivity.class);
        intent.putExtra("KEY_WORK", mHxTxt.getText().toString());
        startActivityForResult(intent, REQUESTCODE_HX);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the current text untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUESTCODE_HX) {
            String hxTxt = data.getStringExtra("KEY_RESULT");
            // An empty result falls back to the URI text, not to the text shown before this edit.
            // For example, with hx="A" in the URI, an edit to "B" followed by an edit cleared to
            // empty shows "A".
            if (TextUtils.isEmpty(hxTxt)) {
                mHxTxt.setText(mHx);
            } else {
                mHxTxt.setText(hxTxt);
            }
        }
    }


    /**
     * Gives the scroll view a full-width ImageView that is 100 pixels high, passed in through
     * setImageView.
     */
    protected void addImage() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 100);
        imageView.setLayoutParams(layoutParams);
        mCustomScroLLView.setImageView(imageView);
    }


    @Override
    protected void initView() {
        super.initView();
        addImage();
        // This sits outside the try block, so it is not covered by the toast-and-finish handling
        // below.
        mStaffName = AccountManager.getInstance().getUser().getNickName();
        try {
            mGxName = getUri().getQueryParameter("gxname");
            // Integer.parseInt throws on a missing or non-numeric gxid, lessid or lesscount, which
            // lands in the catch; all three must be present and numeric for the screen to stay
            // open.
            mGxId = Integer.parseInt(getUri().getQueryParameter("gxid"));
            mLessonId = Integer.parseInt(getUri().getQueryParameter("lessid"));
            mGxName = getUri().getQueryParameter("gxname");
            mLessname = getUri().getQueryParameter("lessname");
            mHx = getUri().getQueryParameter("hx");
            mLesscount = Integer.parseInt(getUri().getQueryParameter("lesscount"));
            mGxNameTxt.setText(mGxName);
            mLessonnameTxt.setText("念诵 [" + mLessname + "] ");
            // A lesscount of 108 is shown as "108次".
            mLessoncountTxt.setText(mLesscount + "次");
            mHxTxt.setText(mHx);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "解析出错", Toast.LENGTH_SHORT).show();
            // Finishing here means the screen never stays open with ids that were not parsed.
            finish();
            return;
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.layout_gongxiu_huixia;
    }

    void onCloseX(View view) {
        UserEngine userEngine = new UserEngine();
        // The checkbox is sent as 1 when checked and as 0 otherwise.
        userEngine.PostGongxiuHxReq(mGxId, mLessonId,mHxTxt.getText().toString(), mLesscount, mCheckBox.isChecked()?1:0, new UserCallback.Stub() {
            @Override
            public void onPostGongxiuHxReqFail(int errorCode) {
                super.onPostGongxiuHxReqFail(errorCode);
                CustomToast.makeText(GxHxActivity.this, ResultMessage.getErrorCodeMessageForPage(errorCode), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostGongxiuHxReqSuccess(InterfaceProto.ResponseItem responseItem) {
                super.onPostGongxiuHxReqSuccess(responseItem);
                if (ErrProto.APP_ERROR_CODE.AEC_SUCCESS == responseItem.getErr().getErrorCode()) {
                    // Only an application-level success closes the screen; any other result leaves
                    // it open with a toast so the user can leave again and resend.
                    GxHxActivity.this.finish();
                } else {
                    CustomToast.makeText(GxHxActivity.this, PbHelper.getErrMsg(responseItem), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
