package com.quanetor.common.utils;

/**
 * Description of the current network, sent in every request header (CommProto.Network, filled by
 * Global.getNetwork()). Types are the platform's constants: type = ConnectivityManager.TYPE_*
 * (-1 without a network), subType = the network's subtype, netWorkType =
 * TelephonyManager.NETWORK_TYPE_*, phoneType = TelephonyManager.PHONE_TYPE_*.
 */
public class NetInfo {
    public int type = -1;
    public int netWorkType;
    public int subType;
    public int phoneType;
    public String netTypeName;
    public String subTypeName;
    public String extraDes;
    /** BSSID of the Wi-Fi access point (Wi-Fi only). */
    public String bssId;
    public String networkOperator;
    public String networkCountryIso;

    @Override
    public String toString() {
        return "NetInfo{type=" + type + ", netWorkType=" + netWorkType + ", subType=" + subType
                + ", phoneType=" + phoneType + ", netTypeName=" + netTypeName + ", subTypeName=" + subTypeName
                + ", extraDes=" + extraDes + ", bssId=" + bssId + ", networkOperator=" + networkOperator
                + ", networkCountryIso=" + networkCountryIso + '}';
    }
}
