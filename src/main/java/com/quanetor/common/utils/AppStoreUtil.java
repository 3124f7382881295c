package com.quanetor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.shanzai.R;
import com.tencent.open.utils.d;

/**
 * 应用商店跳转
 */
public class AppStoreUtil {
    private static final String TAG = "AppStoreUtil";

    private static final String KEY_IS_GRADE = "key_is_grade";

    private static final String KEY_GRADE = "key_grade";

    public static void showMarKet(final Context context) {
        // With fresh preferences, the first call only clears KEY_GRADE and the second builds the
        // dialog. After that KEY_IS_GRADE is true, so only the else branch runs.
        boolean isShow = SharePrefUtil.getBoolen(KEY_GRADE,true);
        boolean isGrade = SharePrefUtil.getBoolen(KEY_IS_GRADE,false);
        //没被取消，没被点击确定
        if(!isShow && !isGrade) {
            final MaterialDialog.Builder helper = new MaterialDialog.Builder(context);
            helper.b("我们的努力离不开您的支持，去评个分吧！")
                    .c(R.string.grade_ok)
                    .d(context.getResources().getColor(R.color.dialog_input_ok))
                    .g(R.string.grade_cancel)
                    .f(context.getResources().getColor(R.color.dialog_input_cancel))
                    .a((dialog, which) -> {
                        String packageName = d.b();
                        ULog.d(TAG,"packageName" + packageName);
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        dialog.dismiss();
                    })
                    .d();
            // Set right after the builder chain, before any click, so this branch is not entered
            // again whatever the user picks.
            SharePrefUtil.putBoolean(KEY_IS_GRADE,true);

        }else{
            SharePrefUtil.putBoolean(KEY_GRADE,false);
        }

    }

}
