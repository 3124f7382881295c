/*
 * Shows the About screen with the app version and links for the agreement, an account name to
 * copy, feedback by email, an article page and an app update. onCreate fills the version text and
 * routes every clickable view to one onClick. Each onResume asks UpdateUtil for the server's
 * upgrade config; its callback sets mHasNew and the version labels. The update view only starts
 * the download flow once mHasNew is true, so it depends on that reply having arrived.
 */
package com.dallenia.fozhu.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.UpdateUtil;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.shanzaimusic.media.AppVersion;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.listener.UpdateAppHttpUtil;
import com.dallenia.fozhu.impl.utils.JumpUtil;

public class AboutActivity extends TitleBarActivity implements View.OnClickListener {

    @BindView(R.id.mVersion)
    TextView    mVersion;
    @BindView(R.id.mNewTips)
    TextView    mNewTips;
    @BindView(R.id.mNewVersion)
    TextView    mNewVersion;
    @BindView(R.id.mAgreement)
    View        mAgreement;
    @BindView(R.id.mGZH)
    View        mGZH;
    @BindView(R.id.mEmail)
    View        mEmail;
    @BindView(R.id.mUpdateApk)
    View        mUpdateApk;
    @BindView(R.id.mAboutChanzai)
    View       mAboutChanzai;

    /**
     * Set only by the checkUpdate callback; stays false until the first reply, so tapping update
     * before then shows the already-latest toast.
     */
    private boolean mHasNew = false;

    @Override
    public void onClick(View view) {
        if (view == mAgreement) {
            JumpUtil.jumpCommonBrowser(this, Global.getAgreement());

        } else if (view == mGZH) {
            // Copies the fixed name to the clipboard and shows the toast before trying the launch,
            // so the text is ready even if the launch fails.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("示例应用sample");
            CustomToast.makeText(this, R.drawable.common_ok_icon, "“示例应用sample”已复制", Toast.LENGTH_LONG).show();

            // Any failure to start the external app, such as it not being installed, is caught and
            // only printed; the toast has already been shown.
            try {
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui" + ".LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (view == mEmail) {
            String[] email = {"kf@sample.example"};
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle that MIME type.
            intent.setType("message/rfc822");//邮件类型
            intent.putExtra(Intent.EXTRA_EMAIL, email);//邮件接收人
            intent.putExtra(Intent.EXTRA_SUBJECT, "示例应用sample反馈意见");//邮件主题
            startActivity(Intent.createChooser(intent, "请选择邮件类应用"));

        }else if(view == mAboutChanzai){
            JumpUtil.jumpCommonBrowser(this, "https://wx.sample.example/article/articleIndex?templeId=5614&articleId=116");

        } else if (view == mUpdateApk) {
            if (mHasNew) {
                // Hands this activity and an UpdateAppHttpUtil to the update builder chain, which
                // then runs the download.
                new com.vector.update_app.a_2.a_3()
                        .a(this)
                        .c("www.vendor.example")
                        .a(new UpdateAppHttpUtil())
                        .j()
                        .c();
            } else {
                CustomToast.makeText(this, "已是最新版~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRight(false, false, 0);
        setupTitle(true, "关于");
        mVersion.setText(getString(R.string.about_version, UIUtil.getVersion(this)));
        mAgreement.setOnClickListener(this);
        mGZH.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mAboutChanzai.setOnClickListener(this);
        mUpdateApk.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so the labels are refreshed after returning from
        // another screen.
        checkUpdate();
    }

    /**
     * Creates a fresh UpdateUtil per call, compares the server's version code with the installed
     * one and updates the labels. For example, server 12 against installed 11 shows the tip and
     * the server's version name; 11 against 11 hides the tip. onError does nothing, so mHasNew
     * keeps its last value.
     */
    private void checkUpdate() {
        UpdateUtil updateUtil = new UpdateUtil(this);
        updateUtil.setOnUpdateLinstener(new UpdateUtil.OnUpdateListener() {
            @Override
            public void onComplete(InterfaceProto.GetUpgradeConfigRsp rsp) {
                int versionCode = AppVersion.getVersionCode(AboutActivity.this);
                mHasNew = (rsp.getVersionCode() > versionCode);
                if (mHasNew) {
                    mNewTips.setVisibility(View.VISIBLE);
                    mNewVersion.setText(rsp.getVersionName());
                } else {
                    mNewTips.setVisibility(View.GONE);
                    mNewVersion.setText(getString(R.string.allreadynew));
                }
            }

            @Override
            public void onComplete(InterfaceProto.ResponseItem item) {

            }

            @Override
            public void onError(String errText) {
            }
        });
        updateUtil.isUpdate();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about;
    }

}
