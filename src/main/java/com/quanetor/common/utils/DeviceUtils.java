package com.quanetor.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dallenia.fozhu.app.BaseApplication;

/**
 * Device identifiers and screen size, as the platform gives them. An identifier the platform
 * withholds (no permission, no SIM, not supported) is null.
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /** Screen size in pixels. */
    public static int currentDeviceWidth;
    public static int currentDeviceHeight;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        currentDeviceWidth = metrics.widthPixels;
        currentDeviceHeight = metrics.heightPixels;
    }

    private static Context context() {
        return BaseApplication.getContext();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The Wi-Fi MAC address. */
    public static String getMacAddress() {
        try {
            return Tools.IPMAC.getLocalMacAddress(context());
        } catch (RuntimeException e) {
            ULog.w(TAG, "getMacAddress", e);
            return null;
        }
    }

    /** The IMEI (device id) of the phone. */
    public static String getImei() {
        try {
            return telephony().getDeviceId();
        } catch (RuntimeException e) {
            ULog.w(TAG, "getImei", e);
            return null;
        }
    }

    /** The IMSI (subscriber id) of the SIM. */
    public static String getImsi() {
        try {
            return telephony().getSubscriberId();
        } catch (RuntimeException e) {
            ULog.w(TAG, "getImsi", e);
            return null;
        }
    }

    /**
     * The IMEI of each SIM slot (index = slot); an entry is null where the platform gives none.
     */
    public static String[] getImeiFromNative() {
        TelephonyManager tm = telephony();
        int count = getSlotCount(tm);
        String[] imeis = new String[count];
        for (int slot = 0; slot < count; slot++) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imeis[slot] = tm.getImei(slot);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imeis[slot] = tm.getDeviceId(slot);
                } else {
                    imeis[slot] = tm.getDeviceId();
                }
            } catch (RuntimeException e) {
                ULog.w(TAG, "getImei(" + slot + ")", e);
            }
        }
        return imeis;
    }

    /**
     * The IMSI of the SIM in each slot (index = slot); an entry is null where there is no SIM or
     * the platform gives none.
     */
    public static String[] getImsiFromNative() {
        TelephonyManager tm = telephony();
        int count = getSlotCount(tm);
        String[] imsis = new String[count];
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imsis[0] = getImsi();
            return imsis;
        }
        SubscriptionManager sm = (SubscriptionManager) context().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (sm == null) {
            return imsis;
        }
        for (int slot = 0; slot < count; slot++) {
            try {
                SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
                if (info != null) {
                    imsis[slot] = tm.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
                }
            } catch (RuntimeException e) {
                ULog.w(TAG, "getImsi(" + slot + ")", e);
            }
        }
        return imsis;
    }

    private static int getSlotCount(TelephonyManager tm) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Math.max(tm.getActiveModemCount(), 1);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Math.max(tm.getPhoneCount(), 1);
            }
            return 1;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /**
     * True when values holds a real identifier at index: present, not empty and not all zeros.
     */
    public static boolean isAvailableImeiImsi(String[] values, int index) {
        if (values == null || index < 0 || index >= values.length) {
            return false;
        }
        String value = values[index];
        return !TextUtils.isEmpty(value) && !value.matches("0+");
    }

    /** Settings.Secure.ANDROID_ID. */
    public static String getAndroidIdInPhone() {
        try {
            return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            ULog.w(TAG, "getAndroidIdInPhone", e);
            return null;
        }
    }
}
