/*
 * Builds CommonProgressDialog objects for the caller's context and returns them. The message
 * overload sizes the dialog with the custom title bar height, read from application-wide resources
 * rather than from the passed context.
 */
package com.quanetor.common.utils;

import android.content.Context;

import com.quanetor.common.widget.CommonProgressDialog;
import com.quanetor.shanzai.R;
import com.dallenia.fozhu.app.BaseApplication;

public class DialogUtil {

    /**
     * The caller gets the configured dialog back and decides when to show and dismiss it. messge
     * is passed to setMessage unchanged.
     */
    public static CommonProgressDialog showCommonProgressDialog(Context context, int messge) {
        int titlHeight = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.custom_title_bar_height);
        CommonProgressDialog dialog = new CommonProgressDialog(context, titlHeight);
        dialog.setMessage(messge);
        return dialog;
    }

    public static CommonProgressDialog showCommonProgressDialog(Context context) {
        int titlHeight = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.custom_title_bar_height);
        // Unlike the other overload, neither a title bar height nor a message reaches the
        // constructor here.
        CommonProgressDialog dialog = new CommonProgressDialog(context);
        return dialog;
    }
}
