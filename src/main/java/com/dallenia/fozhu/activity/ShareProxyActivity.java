/*
 * Transparent activity that performs one share of the ShareModel passed in its "link" extra and
 * returns the outcome to the caller as a result. onCreate picks WeChat, WeChat timeline, QQ or
 * Weibo from model.shareType, or shows a share picker dialog for any other value. Each share path
 * creates a Share, makes this activity its listener, records the kind in mShareType and runs the
 * share on a network thread. The IShareListener callbacks, the picker's dismissal and a return
 * through onRestart each finish the activity.
 */
package com.dallenia.fozhu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.share.IShareListener;
import com.quanetor.common.share.Share;
import com.quanetor.common.share.ShareFactory;
import com.quanetor.common.share.ShareModel;
import com.quanetor.common.share.ShareProxy;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.manager.ThreadManager;
import com.dallenia.fozhu.webview.AppInterface;

public class ShareProxyActivity extends BaseActivity implements IShareListener {

    /**
     * Static helper that inflates dialog_dot_dot_dot_layout, attaches the three given listeners to
     * its WeChat, timeline and QQ views, and adds a cancel button.
     */
    public static MaterialDialog moreDialog(Context context, View.OnClickListener wechatListener
            , View.OnClickListener timelineListener, View.OnClickListener qqListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dot_dot_dot_layout, null);
        View wechat = view.findViewById(R.id.share_wechate);
        View timeline = view.findViewById(R.id.share_wechatef);
        View qqzone = view.findViewById(R.id.share_qq);
        view.findViewById(R.id.share_weibo);

        wechat.setOnClickListener(wechatListener);
        timeline.setOnClickListener(timelineListener);
        qqzone.setOnClickListener(qqListener);

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(view, false)
                .f(context.getResources().getColor(R.color.black_two))
                .e("取消")
                .c();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Window attributes are changed on the built dialog: full width, wrap-content height,
        // bottom gravity and the style_dialog animation, so it sits as a sheet along the bottom
        // edge.
        params.width = (int) LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = (int) LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.style_dialog);
        window.setAttributes(params);

        return dialog;
    }

    private Share mShare;

    private MaterialDialog mShareDlg;

    @Override
    protected int setLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fully transparent window background lets whatever lies beneath show through while the
        // share or picker runs.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The model is read without a null check, so the extra must be present. shareType 1 and 2
        // need the com.tencent.mm package installed, otherwise the user sees a toast and the
        // activity finishes. 3 shares to QQ, 4 to Weibo, and any other value, such as 0, opens the
        // picker.
        final ShareModel model = (ShareModel) getIntent().getSerializableExtra("link");
        ULog.d("ShareProxyActivity", model.toString());
        final Context context = this;
        if (model.shareType == 1) {
            if (AppInterface.isAppInstall("com.tencent.mm")) {
                shareToWeChat(model, context);
            } else {
                CustomToast.makeText(context, "您的手机未安装微信，请安装微信", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (model.shareType == 2) {
            if (AppInterface.isAppInstall("com.tencent.mm")) {
                shareToTimeline(model, context);
            } else {
                CustomToast.makeText(context, "您的手机未安装微信，请安装微信", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (model.shareType == 3) {
            shareToQQ(model, context);
        } else if (model.shareType == 4) {
            shareToWeibo(model, context);
        } else {
            showShareDialog(model);
        }

    }

    private void showShareDialog(final ShareModel model) {
        final Context context = this;

        // Only the first two listeners start a share, for WeChat and timeline; the other two show
        // a coming-soon toast. The dialog is kept in mShareDlg so onDestroy can reach it.
        mShareDlg = ShareProxy.showShareDialg(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToWeChat(model, context);
                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToTimeline(model, context);
                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomToast.makeText(ShareProxyActivity.this, "敬请期待",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomToast.makeText(ShareProxyActivity.this, "敬请期待",
                                Toast.LENGTH_SHORT).show();

                    }
                });

        // Closing the picker reports ret 1 with no sharetype extra, then finishes.
        mShareDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent data = new Intent();
                data.putExtra("ret", 1);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mShareDlg.show();
    }

    /**
     * A picker still showing is dismissed so its window does not outlive the activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (null != mShareDlg && mShareDlg.isShowing()) {
            mShareDlg.dismiss();
            mShareDlg = null;
        }
    }

    /**
     * Each shareTo method replaces mShare, makes this activity its listener and records mShareType
     * with the same numbers onCreate reads: WeChat 1, timeline 2, QQ 3, Weibo 4.
     */
    private void shareToQQ(final ShareModel model, Context context) {
        mShare = ShareFactory.createShare("QQ", context);
        mShare.setListener(this);
        mShareType = 3;
        doShare(model);
    }

    private void shareToWeChat(final ShareModel model, Context context) {
        mShare = ShareFactory.createShare("weixin", context);
        mShare.setListener(this);
        // WeChat friend and timeline use the same "weixin" Share and differ only in
        // model.isTimeline, which is set on the model before doShare.
        model.isTimeline = false;
        mShareType = 1;
        doShare(model);
    }

    private void shareToTimeline(final ShareModel model, Context context) {
        mShare = ShareFactory.createShare("weixin", context);
        mShare.setListener(this);
        model.isTimeline = true;
        mShareType = 2;
        doShare(model);
    }

    private void shareToWeibo(final ShareModel model, Context context) {
        mShare = ShareFactory.createShare("weibo", context);
        mShare.setListener(this);
        mShareType = 4;
        doShare(model);
    }

    /**
     * Returned as the "sharetype" extra with every listener result; it stays 0 if no share has
     * started.
     */
    private int mShareType;

    /**
     * The Runnable reads the mShare field when it runs on ThreadManager's network thread, not when
     * it is posted.
     */
    private void doShare(final ShareModel model) {
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                mShare.share(model);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override protected void onRestart() {
        super.onRestart();
        // Coming back from the share target closes this proxy screen
        finish();
    }

    /**
     * Every outcome returns RESULT_OK and is told apart by the "ret" extra: 0 for completion here,
     * 1 for cancel, -3 for error. The platform and shareType arguments are ignored in favour of
     * mShareType.
     */
    @Override
    public void onComplete(String platform, int shareType) {
        Intent data = new Intent();
        data.putExtra("ret", 0);
        data.putExtra("sharetype", mShareType);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCancel(String platform, int shareType) {
        Intent data = new Intent();
        data.putExtra("ret", 1);
        data.putExtra("sharetype", mShareType);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The error message is not passed back; the caller gets only ret -3 and the share kind.
     */
    @Override
    public void onError(String platform, int shareType, String message) {
        Intent data = new Intent();
        data.putExtra("ret", -3);
        data.putExtra("sharetype", mShareType);
        setResult(RESULT_OK, data);
        finish();

    }

}
