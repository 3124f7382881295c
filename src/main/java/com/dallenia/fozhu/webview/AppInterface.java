package com.dallenia.fozhu.webview;

import android.content.pm.PackageManager;

import com.dallenia.fozhu.app.BaseApplication;

/**
 * What the app can tell about the phone to its pages and pay/share screens.
 */
public class AppInterface {

    /**
     * Whether the app with this package name (e.g. "com.tencent.mm") is installed.
     */
    public static boolean isAppInstall(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            BaseApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
