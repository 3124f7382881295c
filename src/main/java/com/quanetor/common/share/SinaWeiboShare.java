/*
 * Weibo implementation of Share: login through an SSO handler, profile lookup over the users/show
 * endpoint, following a fixed account, and sending a multi-part message through the share SDK.
 * Login results land in the inner AuthListener, which parses the Bundle into mAccessToken,
 * persists it with AccessTokenKeeper and, when its check passes, hands two of its values to
 * setToken and setOpenID. share needs a saved token; without one it sets isShare, calls login, and
 * AuthListener reruns share with the kept model after a successful login. Results reach the caller
 * through mListener with NAME and a ShareHelper type code.
 */
package com.quanetor.common.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanetor.common.utils.BitmapUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.volley.RequestQueue;
import com.quanetor.common.volley.Response;
import com.quanetor.common.volley.VolleyError;
import com.quanetor.common.volley.toolbox.JsonObjectRequest;
import com.quanetor.common.volley.toolbox.Volley;
import com.quanetor.shanzai.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.dallenia.fozhu.app.BaseApplication;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 新浪微博登录,获取用户信息、分享
 */
public class SinaWeiboShare extends Share {

    /**
     * Set when share had to start login first; AuthListener reads it to resume sharing and clears
     * it afterwards.
     */
    private boolean isShare = false;
    /**
     * Key ShareFactory matches to create this class, and the name passed in every listener
     * callback here.
     */
    public static final String NAME = "weibo";
    // 微博 Web 授权类，提供登录等功能
    private AuthInfo mAuthInfo;

    private SsoHandler mSsoHandler;
    private IWeiboShareAPI mWeiboShareAPI;

    public static final String WEIBO_APPKEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "http://www.shareapp.example";

    /**
     * Permission scope passed, with the app key and redirect URL, into each AuthInfo created here.
     */
    public final static String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    private AuthListener mAuthListener;
    /**
     * Read from AccessTokenKeeper at construction and replaced by AuthListener on login; share
     * checks it to decide whether login is needed.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Kept by share so AuthListener can repeat the same share after a login it triggered.
     */
    private ShareModel model;

    public SinaWeiboShare(Context context) {
        super(context);
        // With no context from the base class, the application context is used; login and share
        // cast mContext to Activity, so those calls need an Activity context.
        if (mContext == null) {
            mContext = BaseApplication.getApplication().getApplicationContext();
        }
        mAuthInfo = new AuthInfo(mContext, WEIBO_APPKEY, WEIBO_REDIRECT_URL, SCOPE);
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
    }

    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    public IWeiboShareAPI getWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    @Override
    public void login() {
        try {
            // AuthInfo, AuthListener and SsoHandler are each created once and reused by later
            // logins.
            if (mAuthInfo == null) {
                if (mContext == null) {
                    if (mListener != null) {
                        mListener.onError(NAME, ShareHelper.TYPE_LOGIN, mContext.getString(R.string.share_weibo_error));
                    }
                    return;
                }
                mAuthInfo = new AuthInfo(mContext.getApplicationContext(), WEIBO_APPKEY, WEIBO_REDIRECT_URL, SCOPE);
            }
            if (mAuthListener == null) {
                mAuthListener = new AuthListener();
            }
            if (mSsoHandler == null && mAuthInfo != null) {
                // The handler stays bound to the Activity present at its first creation; a
                // non-Activity context throws ClassCastException here, which the outer catch
                // reports as a login error.
                mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
            }
            if (mSsoHandler != null) {
                mSsoHandler.a(mAuthListener);
            } else {
                if (mListener != null) {
                    mListener.onError(NAME, ShareHelper.TYPE_LOGIN, mContext.getString(R.string.share_weibo_error));
                }
            }
        } catch (Exception ex) {
            // Any exception during login setup becomes a TYPE_LOGIN error carrying the
            // share_weibo_error string.
            if (mListener != null) {
                mListener.onError(NAME, ShareHelper.TYPE_LOGIN, mContext.getString(R.string.share_weibo_error));
            }
        }
    }

    public void followZhuazhua() {
        // Without a token set by a previous login, no request is made.
        if (TextUtils.isEmpty(getToken())) {
            return;
        }
        // Runs on a new plain thread because a blocking HTTP call may not run on the main thread;
        // nothing is passed back, only a log line on HTTP 200.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost();
                    post.setURI(new URI("https://api.weibo.com/2/friendships/create.json"));
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Form body holds the token and the fixed target uid, URL-encoded by
                    // UrlEncodedFormEntity.
                    params.add(new BasicNameValuePair("access_token", getToken()));
                    params.add(new BasicNameValuePair("uid", "YOUR_WEIBO_UID"));
                    post.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse response = client.execute(post);
                    int stateCode = response.getStatusLine().getStatusCode();
                    if (stateCode == 200) {
                        ULog.d("关注成功");
                    }
                } catch (Exception ex) {
                    // Network or URI errors only print a stack trace; non-200 codes pass with no
                    // log at all.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void getUserinfo() {
        // A new queue is made per call and stopped once it answers; the URL uses the token and uid
        // stored by a successful login, and 0 is Volley's GET method.
        final RequestQueue queue = Volley.newRequestQueue(mContext);
        // getToken and getOpenID are read here, when the URL is built, so this needs a completed
        // login.
        String url = "https://api.weibo.com/2/users/show.json?access_token=" + getToken() + "&uid=" + getOpenID();
        queue.add(new JsonObjectRequest(0, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        try {
                            // avatar_large, screen_name and gender must all be present; a missing
                            // key throws JSONException, which is printed and leaves the listener
                            // uncalled.
                            String icon = response.getString("avatar_large");
                            String name = response.getString("screen_name");
                            String sex = response.getString("gender");
                            setImgUrl(icon);
                            setName(name);
                            setSex(sex);
                            if (mListener != null) {
                                mListener.onComplete(NAME, ShareHelper.TYPE_USERINFO);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the queue is stopped too, and the VolleyError message, which can be
                // null, goes to the listener.
                queue.stop();
                if (mListener != null) {
                    mListener.onError(NAME, ShareHelper.TYPE_USERINFO, error.getMessage());
                }
            }
        }));
        queue.start();
    }

    @Override
    public void share(ShareModel model) {
        this.model = model;
        // One share API object per instance, created on the first share and reused.
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.a(mContext, WEIBO_APPKEY);
        }
        mWeiboShareAPI.a();
        // 1. 初始化微博的分享消息
        com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
        // Each part is optional: text, image and web page are attached only when their model field
        // is non-empty.
        if (!TextUtils.isEmpty(model.text)) {
            TextObject textObject = new TextObject();
            textObject.g = model.text;
            weiboMessage.a = textObject;
        }
        if (!TextUtils.isEmpty(model.imageUrl)) {
            // The download gets 100 as its second argument; if it returns null the imageResId
            // resource is decoded instead, and the image is left out only if both give null.
            Bitmap bitmap = BitmapUtil.downloadBitmap(model.imageUrl, 100);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), model.imageResId);
            }
            if (bitmap != null) {
                ImageObject imageObject = new ImageObject();
                imageObject.b(bitmap);
                weiboMessage.b = imageObject;
            }
        }

        if (!TextUtils.isEmpty(model.actionUrl)) {
            // 用户分享网页
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.c_3 = Utility.a();
            mediaObject.d = model.title;
            mediaObject.e = model.text;
            // The thumbnail comes only from imageResId, not from the downloaded image; the cast
            // needs that resource to be a bitmap drawable.
            Bitmap bmp = ((BitmapDrawable) mContext.getResources().getDrawable(model.imageResId)).getBitmap();
            mediaObject.a(bmp);
            mediaObject.a = model.actionUrl;
            mediaObject.g = model.text;
            weiboMessage.c_3 = mediaObject;
        }
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;


        // 3. 发送请求消息到微博，唤起微博分享界面
        if (mAuthInfo == null)
            mAuthInfo = new AuthInfo(mContext, WEIBO_APPKEY, WEIBO_REDIRECT_URL, SCOPE);
        // Without a saved token, login starts and the request below is not sent; after login,
        // AuthListener calls share again.
        String str = "";
        if (mAccessToken != null && !TextUtils.isEmpty(mAccessToken.c())) {
            str = mAccessToken.c();
        } else {
            isShare = true;
            login();
            return;
        }
        // The send uses str taken from the saved mAccessToken; this callback reports SHARE
        // outcomes, not login ones.
        mWeiboShareAPI.a((Activity) mContext, request, mAuthInfo, str, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException exception) {
                if (mListener != null) {
                    mListener.onError(NAME, ShareHelper.SHARE, exception.getMessage());
                }
            }

            @Override
            public void onComplete(Bundle bundle) {
                // A completed share parses the returned Bundle and overwrites the stored token,
                // but mAccessToken and setToken are left unchanged.
                Oauth2AccessToken newToken = Oauth2AccessToken.a(bundle);
                AccessTokenKeeper.writeAccessToken(mContext, newToken);
                if (mListener != null) {
                    mListener.onComplete(NAME, ShareHelper.SHARE);
                }
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onCancel(NAME, ShareHelper.SHARE);
                }
            }
        });
    }

    /**
     * 登录回调监听类
     */
    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // A null Bundle returns without any listener callback.
            if (values == null) {
                return;
            }
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.a(values);
            // Storage is written before the check below, so a token that fails it is still
            // persisted.
            AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
            if (mAccessToken != null && mAccessToken.a()) {
                String accessToken = mAccessToken.c();
                String accessOpenID = mAccessToken.b();
                setToken(accessToken);
                setOpenID(accessOpenID);
                // The pending share runs before the TYPE_LOGIN completion reaches the listener;
                // isShare is reset only after share returns.
                if (isShare) {
                    share(model);
                    isShare = false;
                }
                if (mListener != null) {
                    mListener.onComplete(NAME, ShareHelper.TYPE_LOGIN);
                }
            } else {
                // A token that fails the check is reported as a TYPE_LOGIN error with
                // share_weibo_no_token.
                if (mListener != null) {
                    mListener.onError(NAME, ShareHelper.TYPE_LOGIN, mContext.getString(R.string.share_weibo_no_token));
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mListener != null) {
                // Exceptions and cancels map to TYPE_LOGIN callbacks; isShare stays set, so a
                // later successful login still resumes the pending share.
                mListener.onError(NAME, ShareHelper.TYPE_LOGIN, e.getMessage());
            }
        }

        @Override
        public void onCancel() {
            if (mListener != null) {
                mListener.onCancel(NAME, ShareHelper.TYPE_LOGIN);
            }
        }
    }
}
