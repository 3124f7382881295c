package com.dallenia.fozhu.transfile;

import com.quanetor.common.utils.ULog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The folder of downloaded image files (URLDrawable's disk cache). A download is written to a
 * temporary ("dirty") file first and becomes the clean file of its name only when it is complete,
 * so a clean file is always whole. When the files together pass MAX_SIZE, the least recently used
 * ones are deleted.
 */
public class DiskCache
{
    private static final String TAG = "DiskCache";
    private static final String DIRTY_SUFFIX = ".tmp";
    static final long MAX_SIZE = 50L * 1024 * 1024;

    private final File mDir;

    public DiskCache(File dir)
    {
        mDir = dir;
        if (!mDir.exists() && !mDir.mkdirs())
            ULog.w(TAG, "cannot create " + dir);
    }

    /**
     * The file that holds (or will hold) the complete download of this name; it need not exist.
     * Null for a null name.
     */
    public File getCleanFile(String name)
    {
        if (name == null)
            return null;
        return new File(mDir, name);
    }

    /**
     * A new temporary file to download into (each caller gets its own, so two loads of the same
     * name never write the same file).
     */
    File newDirtyFile(String name) throws IOException
    {
        if (!mDir.exists())
            mDir.mkdirs();
        return File.createTempFile(name + "-", DIRTY_SUFFIX, mDir);
    }

    /**
     * Makes a complete dirty file the clean file of this name and returns the clean file.
     */
    synchronized File commit(File dirty, String name) throws IOException
    {
        File clean = getCleanFile(name);
        if (clean.exists())
            clean.delete();
        if (!dirty.renameTo(clean))
        {
            dirty.delete();
            throw new IOException("cannot rename " + dirty + " to " + clean);
        }
        trim();
        return clean;
    }

    /** Marks a clean file as just used (the least recently used files go first). */
    void touch(File clean)
    {
        clean.setLastModified(System.currentTimeMillis());
    }

    private void trim()
    {
        File[] files = mDir.listFiles();
        if (files == null)
            return;
        long total = 0;
        for (File file : files)
        {
            if (file.isFile() && !file.getName().endsWith(DIRTY_SUFFIX))
                total += file.length();
        }
        if (total <= MAX_SIZE)
            return;
        Arrays.sort(files, new Comparator<File>()
        {
            @Override
            public int compare(File a, File b)
            {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Down to three quarters, so that not every new file deletes an old one.
        for (File file : files)
        {
            if (total <= MAX_SIZE * 3 / 4)
                break;
            if (!file.isFile() || file.getName().endsWith(DIRTY_SUFFIX))
                continue;
            long length = file.length();
            if (file.delete())
                total -= length;
        }
    }
}
