package com.quanetor.shanzaimusic.util;

import android.content.Context;

import com.quanetor.shanzaimusic.media.AppVersion;

public class VersionUtil {
    /** The installed version code, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        return AppVersion.getVersionCode(context);
    }
}
