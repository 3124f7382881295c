package com.dallenia.fozhu.transfile.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bitmaps kept on disk by URL (the splash pictures): one file per URL, named by the MD5 of the
 * URL, compressed in the given format. When the files pass the size limit, the least recently
 * used ones are deleted. Only its own files (its suffix) in the folder are counted and deleted.
 */
public class DiskLruImageCache
{
    private static final String TAG = "DiskLruImageCache";
    private static final String SUFFIX = ".bmc";

    private final File mDir;
    private final long mMaxSize;
    private final Bitmap.CompressFormat mFormat;
    private final int mQuality;

    public DiskLruImageCache(File dir, long maxSize, Bitmap.CompressFormat format, int quality)
    {
        mDir = dir;
        mMaxSize = maxSize;
        mFormat = format;
        mQuality = quality;
        if (!mDir.exists() && !mDir.mkdirs())
            ULog.w(TAG, "cannot create " + dir);
    }

    private File fileOf(String url)
    {
        return new File(mDir, Tools.MD5.toMd5(url.getBytes(StandardCharsets.UTF_8)) + SUFFIX);
    }

    public synchronized boolean containsUrl(String url)
    {
        return url != null && fileOf(url).isFile();
    }

    /**
     * Stores the bitmap under the URL (replacing an older one). A null bitmap stores nothing.
     */
    public synchronized void putBitmap(String url, Bitmap bitmap)
    {
        if (url == null || bitmap == null)
            return;
        File file = fileOf(url);
        File temp = new File(mDir, file.getName() + ".tmp");
        OutputStream out = null;
        boolean written = false;
        try
        {
            out = new FileOutputStream(temp);
            written = bitmap.compress(mFormat, mQuality, out);
            out.close();
            out = null;
        }
        catch (IOException e)
        {
            ULog.w(TAG, "putBitmap " + url, e);
            written = false;
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        if (!written || !temp.renameTo(file))
        {
            temp.delete();
            return;
        }
        trim();
    }

    /**
     * The bitmap stored under the URL, or null.
     */
    public synchronized Bitmap getBitmap(String url)
    {
        if (url == null)
            return null;
        File file = fileOf(url);
        if (!file.isFile())
            return null;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null)
            file.setLastModified(System.currentTimeMillis());
        return bitmap;
    }

    private void trim()
    {
        File[] files = mDir.listFiles();
        if (files == null)
            return;
        List<File> own = new ArrayList<File>();
        long total = 0;
        for (File file : files)
        {
            if (file.isFile() && file.getName().endsWith(SUFFIX))
            {
                own.add(file);
                total += file.length();
            }
        }
        if (total <= mMaxSize)
            return;
        Collections.sort(own, new Comparator<File>()
        {
            @Override
            public int compare(File a, File b)
            {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : own)
        {
            if (total <= mMaxSize)
                break;
            long length = file.length();
            if (file.delete())
                total -= length;
        }
    }
}
