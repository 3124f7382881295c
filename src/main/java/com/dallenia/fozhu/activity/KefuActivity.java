/*
 * Contact-support screen: each of three clicks opens the in-app support page, puts a phone number
 * into the dialer, or copies an account name and tries to open the app with package
 * com.tencent.mm.
 */
package com.dallenia.fozhu.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;

import butterknife.OnClick;

import com.quanetor.common.widget.CustomToast;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;

/**
 * 联系客服
 */
public class KefuActivity extends TitleBarActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_kefu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRight(false, false, 0);
        setupTitle(true, "我的客服");
    }

    @OnClick(R.id.question)
    void onClickKefu(View v) {
        JumpUtil.jumpPageKefu(this, null, null);
    }

    @OnClick(R.id.call)
    void onClickCall(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call and no call permission is needed.
        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:400-000-0000"));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneIntent);
    }

    @OnClick(R.id.wexin)
    void onClickWexin(View v) {
        ((ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE)).setText("示例公众号demo");
        // The name is copied and the toast shown before the launch attempt, so both still happen
        // when the app can't be started.
        CustomToast.makeText(this, "“示例公众号demo”已复制", 1)
                .show();
        // If the package is not installed, startActivity throws and the catch only logs it,
        // leaving the user on this screen.
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
