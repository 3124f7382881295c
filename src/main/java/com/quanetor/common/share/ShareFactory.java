/*
 * Maps a platform key to a new Share for the context: "QQ", SinaWeiboShare.NAME and "weixin" pick
 * their classes by case-sensitive match, while null, empty or unknown keys return null.
 */
package com.quanetor.common.share;

import android.content.Context;
import android.text.TextUtils;

/**
 * Description 分享(登录) 策略工厂
 */
public class ShareFactory {
    public static Share createShare(String from, Context context) {
        if (TextUtils.isEmpty(from)) {
            return null;
        }
        Share share = null;
        if (from.equals("QQ")) {
            share = new TencentQQShare(context);
        } else if (from.equals(SinaWeiboShare.NAME)) {
            share = new SinaWeiboShare(context);
        } else if (from.equals("weixin")) {
            share = new WeixinShare(context);
        }
        return share;
    }
}
