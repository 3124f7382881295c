package com.quanetor.common.urldrawable;

import android.content.Context;

import java.io.File;

public class Utils
{
    /**
     * The folder of URLDrawable's disk cache in the app's cache folder: on external storage when
     * there is one, else in internal storage. The folder is created.
     */
    public static File getExternalCacheDir(Context context)
    {
        File base = context.getExternalCacheDir();
        if (base == null)
            base = context.getCacheDir();
        File dir = new File(base, "urldrawable");
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }
}
