/*
 * Shows a full-screen splash, sometimes with a store-channel logo, then moves on to the user guide
 * or the home tabs after a delay. onCreate decides whether the logo is visible, picks the delay
 * from SplashManager (fixed at 1800 ms while the logo shows) and posts the jump on the main
 * handler. The same pending jump is removed in onDestroy. A background step also starts on the
 * network thread, and version and channel details are logged.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.gyf.barlibrary.BarHide;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.Step;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.manager.ThreadManager;

import java.util.List;

/**
 * 闪屏页面
 */

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    /**
     * This preference key is read with a default of true, so a missing value sends the user to the
     * guide.
     */
    public static final String KEY_FIRST_OPEN = "key-first3";

    private ImageView mChannelLogo;

    /**
     * The jump is kept in a field so onDestroy can cancel it if the splash goes away before the
     * delay ends.
     */
    private Runnable mJumpRunnable;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The status bar is hidden after the base setup has created mImmersionBar.
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mJumpRunnable != null) {
            ThreadManager.getMainThreadHandler().removeCallbacks(mJumpRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mChannelLogo = findViewById(R.id.splash_yyb);
        // The logo starts hidden and is shown only when a matching drawable exists. The delay
        // choice below reads this visibility.
        mChannelLogo.setVisibility(View.INVISIBLE);

        String channelID = UIUtil.getChannelID(this);
        try {
            List<String> list = SplashManager.getsInstance().getSetting().getFirstPublishList();
            if(list.contains(channelID)) {
                // For channel "c1" this looks up a drawable named store_c1 in this package;
                // getIdentifier returns 0 when none exists, and the logo then stays hidden.
                int imageId = getResources().getIdentifier("store_" + channelID, "drawable", getPackageName());
                if(imageId != 0) {
                    mChannelLogo.setImageResource(imageId);
                    mChannelLogo.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the publish list keeps the logo hidden, so the normal
            // delay applies.
            mChannelLogo.setVisibility(View.INVISIBLE);
        }

        final int delayMillis = SplashManager.getsInstance().getSplashDelayMillis();

        // Keep the splash longer while the store channel logo is shown
        int adjustDelay = delayMillis;
        // Example: with a configured delay of 1000 ms the splash waits 1800 ms while the logo
        // shows. The value replaces the configured delay rather than adding to it, even when the
        // configured delay is longer.
        if(mChannelLogo.getVisibility() == View.VISIBLE){
            adjustDelay = 1800;
        }
        ULog.d(TAG, "delayMillis:" + adjustDelay);
        mJumpRunnable = new Runnable() {
            @Override
            public void run() {
                boolean resultboolen =SharePrefUtil.getBoolen(KEY_FIRST_OPEN,true);
                ULog.d(TAG,String.valueOf(resultboolen));
                // The first-open flag sends the user to the guide. Otherwise a logged-in account
                // goes to HomeTabActivity and anyone else to the guide. Every branch finishes the
                // splash so Back cannot return to it.
                if(resultboolen){
                    Intent intent = new Intent(SplashActivity.this, UserGuideActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();

                }else{
                    if(AccountManager.getInstance().isLogined()){
                        Intent intent = new Intent(SplashActivity.this, HomeTabActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }else{
                        Intent intent = new Intent(SplashActivity.this, UserGuideActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }
                }
            }
        };
        // Posting on the main handler makes startActivity run on the UI thread.
        ThreadManager.getMainThreadHandler().postDelayed(mJumpRunnable, adjustDelay);
        // This step runs in parallel with the delay; the jump does not wait for it.
        ThreadManager.executeOnNetWorkThread(Step.createStep(10, null));
        printManifest();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Logs the version name, version code and install channel. If the package is not found, only a
     * stack trace is printed and the version line is skipped.
     */
    private void printManifest() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        if(packageInfo != null) {
            Log.i(TAG, "version name: " + packageInfo.versionName + " | code: " + packageInfo.versionCode);
        }
        ULog.i(TAG, "InstallChannel: " + Global.getChannel());
    }
}
