/*
 * Drives QQ login, profile lookup and sharing through the Tencent SDK object built in the
 * constructor. The login answer holds the token and open id, which are stored both in the SDK
 * object and in the Share fields. getUserinfo then asks for the profile with that SDK token, so it
 * needs a completed login first. Each SDK callback is turned into an onComplete, onError or
 * onCancel call on mListener, tagged with NAME and the request type.
 */
package com.quanetor.common.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Description QQ登录,获取用户信息、分享
 *
 * Login and share need mContext to be an Activity.
 */
public class TencentQQShare extends Share {

    public static final String NAME = "QQ";
    public static final String APP_ID = "YOUR_QQ_APP_ID";

    private final Tencent mTencent;

    public TencentQQShare(Context context) {
        super(context);
        // The SDK object gets the application context, while login and share pass mContext cast to
        // Activity.
        mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
    }

    @Override
    public void login() {
        mTencent.login((Activity) mContext, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Any answer that is not a JSONObject becomes an empty object, so both lookups
                // below give "" and the no-token error is reported.
                JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
                String token = json.optString("access_token");
                String openId = json.optString("openid");
                // If either value is missing, nothing is stored and the login counts as failed.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
                    if (mListener != null) {
                        mListener.onError(NAME, ShareHelper.TYPE_LOGIN, "no token");
                    }
                    return;
                }
                // Storing the token in mTencent is what lets getUserinfo build its request from
                // getQQToken().
                mTencent.setAccessToken(token, json.optString("expires_in"));
                mTencent.setOpenId(openId);
                setToken(token);
                setOpenID(openId);
                if (mListener != null) {
                    mListener.onComplete(NAME, ShareHelper.TYPE_LOGIN);
                }
            }

            @Override
            public void onError(UiError error) {
                if (mListener != null) {
                    mListener.onError(NAME, ShareHelper.TYPE_LOGIN, error.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onCancel(NAME, ShareHelper.TYPE_LOGIN);
                }
            }
        });
    }

    @Override
    public void getUserinfo() {
        new UserInfo(mContext, mTencent.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
                setName(json.optString("nickname"));
                // Passed as text to setSex(String), which turns "男" into 1 and "女" into 2.
                setSex(json.optString("gender"));
                setImgUrl(json.optString("figureurl_qq_2"));
                // Province and city are protected fields of Share, so they are assigned here
                // without a setter.
                mProvince = json.optString("province");
                mCity = json.optString("city");
                if (mListener != null) {
                    mListener.onComplete(NAME, ShareHelper.TYPE_USERINFO);
                }
            }

            @Override
            public void onError(UiError error) {
                if (mListener != null) {
                    mListener.onError(NAME, ShareHelper.TYPE_USERINFO, error.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onCancel(NAME, ShareHelper.TYPE_USERINFO);
                }
            }
        });
    }

    /**
     * Shares the page to a QQ chat, or to Qzone when model.isTimeline.
     */
    @Override
    public void share(ShareModel model) {
        // One listener serves both targets; every outcome is reported as ShareHelper.SHARE.
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (mListener != null) {
                    mListener.onComplete(NAME, ShareHelper.SHARE);
                }
            }

            @Override
            public void onError(UiError error) {
                if (mListener != null) {
                    mListener.onError(NAME, ShareHelper.SHARE, error.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onCancel(NAME, ShareHelper.SHARE);
                }
            }
        };
        Bundle params = new Bundle();
        if (model.isTimeline) {
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, model.title);
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, model.text);
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, model.actionUrl);
            // Qzone takes a list of image URLs; without an imageUrl the list stays empty.
            ArrayList<String> images = new ArrayList<>();
            if (!TextUtils.isEmpty(model.imageUrl)) {
                images.add(model.imageUrl);
            }
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
            mTencent.shareToQzone((Activity) mContext, params, listener);
        } else {
            // A QQ chat share takes a single image URL string, plus the app's own label as the app
            // name.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, model.title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, model.text);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, model.actionUrl);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, model.imageUrl);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getApplicationInfo().loadLabel(
                    mContext.getPackageManager()).toString());
            mTencent.shareToQQ((Activity) mContext, params, listener);
        }
    }
}
