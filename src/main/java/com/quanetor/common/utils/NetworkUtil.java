/*
 * Builds a NetInfo snapshot from two sources: ConnectivityManager for the active network, with
 * WifiManager adding the access point on Wi-Fi, and TelephonyManager for the phone and cellular
 * fields. Each source sits in its own try block. A platform exception in one, such as a
 * SecurityException, therefore leaves the other's fields filled.
 */
package com.quanetor.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dallenia.fozhu.app.BaseApplication;

/**
 * Reads the current network from the platform.
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * Never null; fields the platform does not give keep their defaults (type -1 when there is no
     * active network).
     */
    public static NetInfo getNetInfo() {
        NetInfo netInfo = new NetInfo();
        Context context = BaseApplication.getContext();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service and no active network both leave type at -1 and the connectivity
            // fields null.
            NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
            if (active != null) {
                netInfo.type = active.getType();
                netInfo.netTypeName = active.getTypeName();
                netInfo.subType = active.getSubtype();
                netInfo.subTypeName = active.getSubtypeName();
                netInfo.extraDes = active.getExtraInfo();
                if (active.getType() == ConnectivityManager.TYPE_WIFI) {
                    // The WifiManager is taken from the application context, not the given one.
                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
                    if (wifiInfo != null) {
                        netInfo.bssId = wifiInfo.getBSSID();
                    }
                }
            }
        } catch (RuntimeException e) {
            ULog.w(TAG, "connectivity", e);
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Telephony fields are read even on Wi-Fi, so they describe the cellular network
                // whichever network is active.
                netInfo.phoneType = tm.getPhoneType();
                netInfo.networkOperator = tm.getNetworkOperator();
                netInfo.networkCountryIso = tm.getNetworkCountryIso();
                netInfo.netWorkType = tm.getNetworkType();
            }
        } catch (RuntimeException e) {
            ULog.w(TAG, "telephony", e);
        }
        return netInfo;
    }
}
