/*
 * Base for one third-party channel. It holds the context and the listener the results go to, and
 * the profile fields that subclasses fill after login and getUserinfo. Open id, token, name, sex
 * and image URL go through setters. Union id, city, country and province are protected, so
 * subclasses assign them directly.
 */
package com.quanetor.common.share;

import android.content.Context;

/**
 * Description 第三方登录、获取用户信息、分享的基类
 *
 * A login reports onComplete(name, ShareHelper.TYPE_LOGIN), getUserinfo then fills the profile
 * fields and reports onComplete(name, ShareHelper.TYPE_USERINFO), and a share reports with
 * ShareHelper.SHARE.
 */
public abstract class Share {

    /**
     * Kept exactly as passed in; TencentQQShare casts it to Activity for login and share.
     */
    protected Context mContext;
    /**
     * TencentQQShare and WeixinShare check this for null before each report, so with no listener
     * the results are dropped.
     */
    protected IShareListener mListener;

    private String mOpenID;
    private String mToken;
    private String mName;
    /** 0 unknown, 1 male, 2 female. */
    private int mSex;
    private String mImgUrl;
    protected String mUnionid;
    protected String mCity;
    protected String mCountry;
    protected String mProvince;

    public Share(Context context) {
        mContext = context;
    }

    public abstract void login();

    public abstract void getUserinfo();

    public abstract void share(ShareModel model);

    public void setListener(IShareListener listener) {
        mListener = listener;
    }

    public String getOpenID() {
        return mOpenID;
    }

    public void setOpenID(String openID) {
        mOpenID = openID;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        mSex = sex;
    }

    /**
     * Takes "m"/"男" or "f"/"女" (Weibo, QQ), or the number itself.
     */
    public void setSex(String sex) {
        // The string constants come first in each comparison, so a null sex falls through to
        // parseInt.
        if ("m".equals(sex) || "男".equals(sex)) {
            mSex = 1;
        } else if ("f".equals(sex) || "女".equals(sex)) {
            mSex = 2;
        } else {
            try {
                // Example: "2" gives 2. Null or "x" makes parseInt throw, and the catch stores 0.
                // A number outside 0 to 2 is stored as it is.
                mSex = Integer.parseInt(sex);
            } catch (Exception e) {
                mSex = 0;
            }
        }
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public String getUnionid() {
        return mUnionid;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }
}
