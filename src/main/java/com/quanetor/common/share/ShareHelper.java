/*
 * Type codes that share classes pass to IShareListener, plus one static listener slot.
 */
package com.quanetor.common.share;

/**
 * Description 分享助手，公共功能封装
 */
public class ShareHelper {
    public static final int TYPE_LOGIN = 1;  //登录
    public static final int TYPE_USERINFO = 2;  //获取用户信息
    public static final int SHARE = 3;      //分享
    public static IShareListener listener;
}
