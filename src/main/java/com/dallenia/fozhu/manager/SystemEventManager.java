/*
 * Shows a short toast with an alert icon when the device has no usable network, through one lazily
 * created shared instance. noNetCheck gets the application context itself, so callers pass
 * nothing.
 */
package com.dallenia.fozhu.manager;

import android.content.Context;
import android.widget.Toast;

import com.quanetor.common.utils.Tools;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;

/**
 * System events the user is told about: for now, being offline.
 */
public class SystemEventManager {

    private static volatile SystemEventManager sInstance;

    public static SystemEventManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (SystemEventManager.class) {
                if (sInstance == null) {
                    sInstance = new SystemEventManager();
                }
            }
        }
        return sInstance;
    }

    private SystemEventManager() {
    }

    /**
     * Shows "网络不可用，请检查网络设置" when the phone has no usable network.
     */
    public void noNetCheck() {
        Context context = BaseApplication.getContext();
        if (!Tools.os.networkDetect(context)) {
            CustomToast.makeText(context, R.drawable.common_alert_icon,
                    context.getString(R.string.error_network_unavaiable), Toast.LENGTH_SHORT).show();
        }
    }
}
