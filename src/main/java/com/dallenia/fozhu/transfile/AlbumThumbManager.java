package com.dallenia.fozhu.transfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.dallenia.fozhu.data.LocalMediaInfo;

import java.io.File;
import java.net.URL;

/**
 * Memory cache of the photo picker's album thumbnails, keyed by thumbnail URL and the time the
 * picture file last changed (so an edited picture gets a new thumbnail).
 */
public class AlbumThumbManager
{
    private static AlbumThumbManager sInstance;

    private final LruCache<String, Bitmap> mCache;

    public static synchronized AlbumThumbManager getInstance(Context context)
    {
        if (sInstance == null)
            sInstance = new AlbumThumbManager(context);
        return sInstance;
    }

    private AlbumThumbManager(Context context)
    {
        // A sixteenth of the heap.
        int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 16, Integer.MAX_VALUE);
        mCache = new LruCache<String, Bitmap>(size)
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                return value.getByteCount();
            }
        };
    }

    /**
     * The thumbnail of this albumthumb URL, from the cache or made by the decoder (and then
     * kept). Null when the decoder cannot make it.
     */
    public Bitmap getThumb(URL url, BitmapDecoder decoder)
    {
        String key = url.toString();
        LocalMediaInfo info = LocalMediaInfo.parseUrl(url);
        if (info != null)
            key = key + "@" + new File(info.path).lastModified();
        Bitmap bitmap = mCache.get(key);
        if (bitmap != null && !bitmap.isRecycled())
            return bitmap;
        bitmap = decoder.getBitmap(url);
        if (bitmap != null)
            mCache.put(key, bitmap);
        return bitmap;
    }
}
