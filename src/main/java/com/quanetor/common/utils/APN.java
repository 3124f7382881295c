package com.quanetor.common.utils;

/**
 * Kind of network connection, carried by the connectivity events (Events.ConnectivityChangedME:
 * the network before and after a change).
 */
public enum APN {
    NONE,
    WIFI,
    MOBILE,
    ETHERNET,
    UNKNOWN
}
