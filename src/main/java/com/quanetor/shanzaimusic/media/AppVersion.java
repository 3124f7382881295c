package com.quanetor.shanzaimusic.media;

import android.content.Context;

import com.quanetor.common.utils.Tools;

public class AppVersion {
    /** The installed version code, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        return Tools.os.GetAppVersionCode(context);
    }
}
