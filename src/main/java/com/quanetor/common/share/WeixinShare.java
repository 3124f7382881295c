/*
 * Drives WeChat login, profile lookup and sharing. Login and share send a request through mApi,
 * and WeChat's answer comes back later through ShareHelper.listener into mEntryListener, which
 * forwards it to mListener under NAME. A login answer leaves its code in mCode. getUserinfo then
 * makes two chained HTTP calls on its own Volley queue: it trades the code for a token and open
 * id, then reads the profile with them. So the order must be login, its answer, then getUserinfo.
 */
package com.quanetor.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quanetor.common.utils.BitmapUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.volley.RequestQueue;
import com.quanetor.common.volley.Response;
import com.quanetor.common.volley.VolleyError;
import com.quanetor.common.volley.toolbox.JsonObjectRequest;
import com.quanetor.common.volley.toolbox.Volley;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Description 微信登录,获取用户信息、分享
 *
 * WeChat answers login and share in wxapi.WXEntryActivity, which passes the answer to
 * ShareHelper.listener; each request puts this share's own listener there first.
 */
public class WeixinShare extends Share {

    private static final String TAG = "WeixinShare";
    public static final String NAME = "weixin";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * In pixels, this is used both as the size asked of the download and as the side of the final
     * square thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Created and registered once in the constructor; login and share both send through it.
     */
    private final IWXAPI mApi;
    /**
     * The code of the last login, exchanged for a token by getUserinfo.
     */
    private String mCode;

    /**
     * WXEntryActivity's answers: onComplete(code, 1) after login, onComplete("", 3) after a share;
     * cancel and error with 1 or 3. They reach this share's listener under NAME.
     */
    private final IShareListener mEntryListener = new IShareListener() {
        @Override
        public void onComplete(String result, int type) {
            if (type == ShareHelper.TYPE_LOGIN) {
                // Only a login answer carries a code; share answers leave mCode untouched.
                mCode = result;
            }
            if (mListener != null) {
                mListener.onComplete(NAME, type);
            }
        }

        @Override
        public void onCancel(String name, int type) {
            // The name that WXEntryActivity passes is ignored; every report goes out under this
            // share's NAME.
            if (mListener != null) {
                mListener.onCancel(NAME, type);
            }
        }

        @Override
        public void onError(String name, int type, String error) {
            if (mListener != null) {
                mListener.onError(NAME, type, error);
            }
        }
    };

    public WeixinShare(Context context) {
        super(context);
        mApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        mApi.registerApp(APP_ID);
    }

    @Override
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "chanzai_login";
        // The current time makes each request's transaction distinct.
        req.transaction = "login" + System.currentTimeMillis();
        // Set before sendReq so that the answer reaches this instance; a later request from
        // another instance replaces it.
        ShareHelper.listener = mEntryListener;
        // True only means the request was handed over; the outcome arrives later through
        // mEntryListener.
        if (!mApi.sendReq(req) && mListener != null) {
            mListener.onError(NAME, ShareHelper.TYPE_LOGIN, "sendReq failed");
        }
    }

    /**
     * Exchanges the login code for a token and the open id, then reads the user's profile.
     */
    @Override
    public void getUserinfo() {
        // A fresh queue for each call. Every final path stops it, whether an error or the profile
        // answer.
        final RequestQueue queue = Volley.newRequestQueue(mContext);
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                + "&code=" + mCode + "&grant_type=authorization_code";
        queue.add(new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An error answer is recognized by its errcode key, not by a failed request, so it
                // is checked before any field is read.
                if (response.has("errcode")) {
                    queue.stop();
                    userInfoError(response.optString("errmsg"));
                    return;
                }
                setToken(response.optString("access_token"));
                setOpenID(response.optString("openid"));
                // The token answer's union id is used unless the profile answer below carries its
                // own.
                mUnionid = response.optString("unionid");
                String infoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + getToken() + "&openid="
                        + getOpenID();
                // Added from inside the first answer, so the profile request starts only once the
                // token and open id are stored.
                queue.add(new JsonObjectRequest(0, infoUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject info) {
                        // This is the last request, so the queue is stopped first on both
                        // outcomes.
                        queue.stop();
                        if (info.has("errcode")) {
                            userInfoError(info.optString("errmsg"));
                            return;
                        }
                        setName(info.optString("nickname"));
                        // The number is stored as is. optInt gives 0 when the key is missing,
                        // which reads as unknown.
                        setSex(info.optInt("sex"));
                        setImgUrl(info.optString("headimgurl"));
                        mCountry = info.optString("country");
                        mProvince = info.optString("province");
                        mCity = info.optString("city");
                        if (info.has("unionid")) {
                            mUnionid = info.optString("unionid");
                        }
                        if (mListener != null) {
                            mListener.onComplete(NAME, ShareHelper.TYPE_USERINFO);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        userInfoError(error.getMessage());
                    }
                }));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                userInfoError(error.getMessage());
            }
        }));
        queue.start();
    }

    /**
     * Every failure of getUserinfo comes through here and is reported as TYPE_USERINFO.
     */
    private void userInfoError(String message) {
        ULog.e(TAG, "userinfo: " + message);
        if (mListener != null) {
            mListener.onError(NAME, ShareHelper.TYPE_USERINFO, message);
        }
    }

    /**
     * Shares the page (or, without a link, the text) to a chat, or to Moments when
     * model.isTimeline. Downloads the thumbnail, so it runs off the main thread.
     */
    @Override
    public void share(ShareModel model) {
        WXMediaMessage msg;
        // With a link, a web page card is sent; without one, plain text is sent and no title or
        // thumbnail is set.
        if (!TextUtils.isEmpty(model.actionUrl)) {
            msg = new WXMediaMessage(new WXWebpageObject(model.actionUrl));
            msg.title = model.title;
            msg.description = model.text;
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(model.imageUrl)) {
                bitmap = BitmapUtil.downloadBitmap(model.imageUrl, THUMB_SIZE);
            }
            if (bitmap == null) {
                // If there is no URL or the download fails, the thumbnail falls back to the
                // bundled image in model.imageResId.
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), model.imageResId);
            }
            if (bitmap != null) {
                // Scaled to a fixed square, so a picture that is not square is stretched.
                msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
            }
        } else {
            msg = new WXMediaMessage(new WXTextObject(model.text));
            msg.description = model.text;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        // Moments when isTimeline, otherwise a chat.
        req.scene = model.isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        ShareHelper.listener = mEntryListener;
        if (!mApi.sendReq(req) && mListener != null) {
            mListener.onError(NAME, ShareHelper.SHARE, "sendReq failed");
        }
    }
}
