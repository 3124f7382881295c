/*
 * Integer constants for the network protocol: send-state codes, per-network hold-time limits,
 * retry counts, network type ids and ticket result codes.
 */
package com.dallenia.fozhu.protocol;

/**
 * Description:
 * 关于网络协议的一些常量
 *
 */
public class ProtocolContanst {
    /**
     * The three send states, -1, 0 and 1, are distinct values, so they can be compared directly.
     */
    public static final int REQUEST_SEND_FAIL=-1;
    public static final int REQUEST_SEND_HOLD=0;
    public static final int REQUEST_SEND_SUCCESS=1;

    /**
     * 在wifi环境下最大的holdtime
     */
    public static final int REQUEST_MAX_HOLDTIME_WIFI=15*1000;

    /**
     * 在3g环境下最大的holdtime
     */
    public static final int REQUEST_MAX_HOLDTIME_3G=30*1000;

    /**
     * 在2g环境下最大的holdtime
     */
    public static final int REQUEST_MAX_HOLDTIME_2G=45*1000;

    /**
     * 最大的重试次数
     */
    public static final int REQUEST_MAX_TRYTIME=1;

    /**
     * 最大First握手的重试次数
     */
    public static final int CERTIFICATE_REQUEST_MAX_TRYTIME=2;


    /**
     * wifi
     */
    public static final int NETWORK_TYPE_WIFI=1;

    /**
     * 3g
     */
    public static final int NETWORK_TYPE_3G=2;

    /**
     * 2g
     */
    public static final int NETWORK_TYPE_2G=3;

    /**
     * unknown
     */
    public static final int NETWORK_TYPE_UNKNOWN=-1;


    /**
     * Ticket results: -1 fail, 0 success, 1 update.
     */
    public static final int CS_TICKET_FAIL = -1;

    public static final int CS_TICKET_SUCCESS = 0;

    public static final int CS_TICKET_UPDATE = 1;

    // 登录态过期
    public static final int CS_TICKET_TIMEOUT = -5;
    // 登录态无效, 需要重新登录
    public static final int CS_TICKET_INVALID_CODE = -8;
}
