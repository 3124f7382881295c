/* Stand-in for Qiniu's ResponseInfo (com.qiniu.android.http, qiniu-android-sdk): the outcome of one upload, as the storage service
   answered it (status, request id, via header, JSON body) or as it failed (negative status and error). */
package com.qiniu.android.http;

import org.json.JSONObject;

public final class ResponseInfo {

    public static final int NetworkError = -1;
    public static final int Cancelled = -2;
    public static final int FileError = -3;

    public final int statusCode;
    public final String reqId;
    public final String xvia;
    public final String host;
    public final double duration;
    public final String error;
    public final JSONObject response;

    public ResponseInfo(JSONObject response, int statusCode, String reqId, String xvia, String host,
                        double duration, String error) {
        this.response = response;
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.xvia = xvia;
        this.host = host;
        this.duration = duration;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null && (reqId != null || response != null);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ENGLISH,
                "{ResponseInfo:%s,status:%d, reqId:%s, xvia:%s, host:%s, duration:%f s, error:%s}",
                super.toString(), statusCode, reqId, xvia, host, duration, error);
    }
}
