package com.quanetor.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the YUA, the user-agent string sent with every request (ReqHead.YUA) and as the "yua"
 * header of in-app web pages. It is a query-style list of fields, each value URL-encoded, e.g.
 * {@code PL=Android&MO=Pixel&SV=14&VN=2.0.1&VC=201&BN=201&CH=debug&W=1080&H=1920&F=1.0};
 * {@link #append(String)} adds further fields in the same form ("key=value").
 */
public class YUABuilder {

    public String mPlatform;
    public String mModel;
    public String mSdkVersion;
    public String mVersionName;
    public String mChannelNo;
    public int mVersionCode;
    public int mBuildNo;
    public int mDeviceWidth;
    public int mDeviceHeight;
    public float mFont;

    private final StringBuilder mExtra = new StringBuilder();

    /**
     * Adds a field ("key=value") after the standard ones.
     */
    public YUABuilder append(String field) {
        if (field != null && field.length() > 0) {
            mExtra.append('&').append(field);
        }
        return this;
    }

    public String get() {
        StringBuilder sb = new StringBuilder();
        field(sb, "PL", mPlatform);
        field(sb, "MO", mModel);
        field(sb, "SV", mSdkVersion);
        field(sb, "VN", mVersionName);
        field(sb, "VC", String.valueOf(mVersionCode));
        field(sb, "BN", String.valueOf(mBuildNo));
        field(sb, "CH", mChannelNo);
        field(sb, "W", String.valueOf(mDeviceWidth));
        field(sb, "H", String.valueOf(mDeviceHeight));
        field(sb, "F", String.valueOf(mFont));
        sb.append(mExtra);
        return sb.toString();
    }

    private static void field(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(encode(value));
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
