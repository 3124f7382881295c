/*
 * Turns numeric result codes into display text. Codes matched by isKindOfNetWork are checked first
 * and get a generic network message. Other client codes map to fixed texts or string resources,
 * and getServiceErrorMessage decides whether a server's own message is shown as is.
 */
package com.dallenia.fozhu.protocol;

import android.content.Context;

import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

public class ResultMessage {

    /**
     * 接口返回错误码对应提示(对外)
     */
    public static String getErrorCodeMessageForPage(int code) {
        // Takes the application Context, so page code needs none; network-kind codes get a literal
        // here instead of the tip_network_error resource used by the toast variant.
        Context context = BaseApplication.getContext();
        if (isKindOfNetWork(code)) {
            return "网络不给力";
        } else {
            return getErrorCodeMessageForToast(context, code);
        }
    }

    /**
     * 接口返回错误码对应提示(对内)
     */
    public static String getErrorCodeMessageForToast(Context context, int code) {
        if (isKindOfNetWork(code)) {
            return context.getString(R.string.tip_network_error);
        }
        switch (code) {

            case -841:
                return "没有得到Response";
            case -840:
                return "回包包体为空";
            case -827:
                return "其他http异常";
            case -826:
                return "io异常";
            case -825:
                return "socket异常";
            case -824:
                return "连接异常";
            case -822:
                return context.getString(R.string.code_http_connect_timeOut);
            case -821:
                return "http协议错误";
            case -820:
                return "url错误";
            case -804:
                return "回包list或item为空";
            case -803:
                return "请求被劫持";
            case -802:
                return "请求参数错误";
            case -801:
                return "请求被取消";
            case -800:
                return context.getString(R.string.error_network_unavaiable);
            // Any code not listed, such as a positive server code, falls back to the generic
            // network tip.
            default:
                return context.getString(R.string.tip_network_error);
        }
    }

    public static String getServiceErrorMessage(Context mContext,int errorCode, String errorMessgae){
        // Only the listed server codes pass the server's own message through; for example, 1104
        // returns errorMessgae, while 5 returns the tip_zhuazhua_error resource.
        switch (errorCode) {
            case 1107:
            case 1106:
            case 1105:
            case 1104:
            case 1100:
            case 10:
                return errorMessgae;
            default : return mContext.getString(R.string.tip_zhuazhua_error);
        }
    }

    public static boolean isKindOfNetWork(int code) {
        return code == -822 || code == -825 || code == -827 || code == -823 || code == -824;
    }
}
