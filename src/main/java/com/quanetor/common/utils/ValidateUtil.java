/*
 * Static input checks for a phone number and an SMS code, each returning a boolean and, when
 * isToast is true and the context is non-null, showing a CustomToast with a string resource if the
 * check fails.
 */
package com.quanetor.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanetor.common.widget.CustomToast;
import com.quanetor.shanzai.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtil {
    private static final String TAG = "ValidateUtil";

    // 验证手机是否为空
    public static boolean isPhoneNull(Context context, boolean isToast,
                                      String phone) {
        if (TextUtils.isEmpty(phone)) {
            if (isToast && context != null)
                CustomToast.makeText(context,
                        context.getString(R.string.toast_phone_null),
                        Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    // 验证手机号码是否正确
    public static boolean isPhoneError(Context context, boolean isToast,
                                       String phone) {
        Pattern pattern = Pattern.compile("^(1)\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        ULog.i(TAG, matcher.matches() + "--");
        if (matcher.matches()) {
            return true;
        } else {
            if (isToast && context != null)
                CustomToast.makeText(context,
                        context.getString(R.string.toast_phone_error),
                        Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    // 验证短信验证码是否为空
    public static boolean isSmsNull(Context context, boolean isToast,
                                    String sms) {
        if (TextUtils.isEmpty(sms)) {
            if (isToast && context != null)
                CustomToast.makeText(context,
                        context.getString(R.string.toast_sms_null),
                        Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

}
