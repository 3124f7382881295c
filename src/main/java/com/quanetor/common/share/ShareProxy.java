/*
 * Creates the share dialog: inflates a layout with four target views, attaches each
 * caller-supplied click listener to one of them, and builds a MaterialDialog around that view. The
 * dialog window is then made full width, sized to its content, pinned to the bottom centre and
 * given the style_dialog animations before the dialog is returned.
 */
package com.quanetor.common.share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.shanzai.R;

/**
 * Description 分享对话框
 */
public class ShareProxy {
    public static MaterialDialog showShareDialg(Context context,
                                                View.OnClickListener fListener,
                                                View.OnClickListener ftListener,
                                                View.OnClickListener qqListener,
                                                View.OnClickListener weiboListener) {
        // Inflated with a null parent because the view is handed to the dialog; all four IDs must
        // exist in this layout, or findViewById returns null and setOnClickListener throws.
        View contentView = LayoutInflater.from(context).inflate(R.layout.include_share_layout, null);
        View friendLayout = contentView.findViewById(R.id.share_wechate);
        View friendsTempLayout = contentView.findViewById(R.id.share_wechatef);
        View qqLayout = contentView.findViewById(R.id.share_qq);
        View weiboLayout = contentView.findViewById(R.id.share_weibo);
        friendLayout.setOnClickListener(fListener);
        friendsTempLayout.setOnClickListener(ftListener);
        qqLayout.setOnClickListener(qqListener);
        weiboLayout.setOnClickListener(weiboListener);
        MaterialDialog materialDialog = new MaterialDialog.Builder(context).a("分享到")
                .a(contentView, false)
                .f(context.getResources().getColor(R.color.black_two))
                .e("取消").c();
        Window dialogWindow = materialDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setWindowAnimations(R.style.style_dialog);
        // The new width and height reach the window only once setAttributes writes lp back.
        dialogWindow.setAttributes(lp);
        return materialDialog;
    }
}
