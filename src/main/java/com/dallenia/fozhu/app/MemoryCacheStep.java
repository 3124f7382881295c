/*
 * Step that initializes the image cache in the process named after the package. The disk size
 * depends on whether the SD card is writable, and the memory size is an eighth of the heap limit.
 * A process whose name ends in "peak" creates AlbumThumbManager instead, and other processes do
 * nothing.
 */
package com.dallenia.fozhu.app;

import android.graphics.Bitmap;

import com.quanetor.common.utils.FileUtil;
import com.dallenia.fozhu.transfile.AlbumThumbManager;
import com.dallenia.fozhu.transfile.cache.ImageCacheManager;

public class MemoryCacheStep extends Step {

    private static final String TAG = "MemoryCacheStep";

    public static final int DISK_QUALITY = 100;
    /**
     * 5 * 1024 * 1024 = 5242880 bytes is used internally; 50 * 1024 * 1024 = 52428800 bytes is
     * used when the SD card exists and is writable.
     */
    public static final int DISK_INTERNAL_SIZE = 5 * 1024 * 1024;
    public static final int DISK_EXTERNAL_SIZE = 50 * 1024 * 1024;
    public static final Bitmap.CompressFormat DISK_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    @Override
    protected boolean doStep() {
        if (BaseApplication.sPackageName.equals(BaseApplication.sProcessName)) {
            BaseApplication context = BaseApplication.getApplication();
            String commonCacheDir = FileUtil.getCommonCacheDir();
            int cacheSize = DISK_INTERNAL_SIZE;
            if (FileUtil.isSDCardExistAndCanWrite()) {
                cacheSize = DISK_EXTERNAL_SIZE;
            }
            // Example: a 256 MB heap limit gives 268435456 / 8 = 33554432 bytes.
            int memCache = (int) Runtime.getRuntime().maxMemory() / 8;  //最大內存
            ImageCacheManager.getInstance().init(context,
                    commonCacheDir,
                    cacheSize,
                    memCache,
                    DISK_COMPRESS_FORMAT,
                    DISK_QUALITY);
        } else if (BaseApplication.sProcessName.endsWith("peak")) {
            AlbumThumbManager.getInstance(BaseApplication.getApplication());
        }
        return true;
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
