package com.dallenia.fozhu.transfile.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Bitmaps by URL in memory and on disk (the splash pictures). init (MemoryCacheStep) sets both
 * caches up; before it there is no cache and getBitmap answers null.
 */
public class ImageCacheManager
{
    private static ImageCacheManager sInstance;

    private LruCache<String, Bitmap> mMemoryCache;
    private DiskLruImageCache mDiskCache;

    public static synchronized ImageCacheManager getInstance()
    {
        if (sInstance == null)
            sInstance = new ImageCacheManager();
        return sInstance;
    }

    private ImageCacheManager()
    {
    }

    /**
     * cacheDir: folder of the disk cache; diskCacheSize and memCacheSize in bytes; the format and
     * quality the bitmaps are stored on disk with.
     */
    public synchronized void init(Context context, String cacheDir, int diskCacheSize, int memCacheSize,
                                  Bitmap.CompressFormat format, int quality)
    {
        File dir = cacheDir != null ? new File(cacheDir) : context.getCacheDir();
        mDiskCache = new DiskLruImageCache(dir, diskCacheSize, format, quality);
        mMemoryCache = new LruCache<String, Bitmap>(Math.max(memCacheSize, 1))
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                return value.getByteCount();
            }
        };
    }

    /**
     * The bitmap of this URL from memory, else from disk (then kept in memory); null when
     * neither has it.
     */
    public Bitmap getBitmap(String url)
    {
        if (url == null || mMemoryCache == null)
            return null;
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null)
            return bitmap;
        bitmap = mDiskCache.getBitmap(url);
        if (bitmap != null)
            mMemoryCache.put(url, bitmap);
        return bitmap;
    }

    /** The disk cache; null before init. */
    public DiskLruImageCache getDiskCache()
    {
        return mDiskCache;
    }
}
