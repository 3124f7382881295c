package com.dallenia.fozhu.transfile;

import com.quanetor.common.urldrawable.DownloadParams;
import com.quanetor.common.urldrawable.ProtocolDownloader;
import com.quanetor.common.urldrawable.URLDrawableHandler;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.app.InitUrlDrawableStep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A downloader that fetches images into the disk cache (InitUrlDrawableStep.sDiskCache), one
 * file per URL named by the MD5 of the URL. Subclasses write the image's bytes in
 * downloadImage.
 */
public abstract class AbsDownloader implements ProtocolDownloader
{
    private static final String TAG = "AbsDownloader";

    /**
     * True when the image of this URL can be loaded without fetching it: the scheme's downloader
     * has it on disk (the disk cache for downloads, the device for local files).
     */
    public static boolean hasFile(String url)
    {
        URL parsed = getUrl(url);
        if (parsed == null || InitUrlDrawableStep.sUrlFactory == null)
            return false;
        ProtocolDownloader downloader = InitUrlDrawableStep.sUrlFactory.doGetDownloader(parsed.getProtocol());
        if (downloader == null)
            return false;
        DownloadParams params = new DownloadParams();
        params.url = parsed;
        params.urlStr = url;
        return downloader.hasDiskFile(params);
    }

    /**
     * The URL of this text, or null when it cannot be parsed.
     */
    protected static URL getUrl(String urlStr)
    {
        if (urlStr == null)
            return null;
        try
        {
            return new URL(urlStr);
        }
        catch (MalformedURLException e)
        {
            ULog.w(TAG, "bad url: " + urlStr);
            return null;
        }
    }

    /**
     * The name of the disk cache file of this URL: the MD5 of the URL text in hex. Null for null.
     */
    protected static String getFileName(URL url)
    {
        if (url == null)
            return null;
        return Tools.MD5.toMd5(url.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the image of params.url to outputStream and returns null, or returns the file that
     * already holds the image (then nothing is written).
     */
    public abstract File downloadImage(OutputStream outputStream, DownloadParams params, URLDrawableHandler handler)
        throws IOException;

    /**
     * The clean disk cache file of the URL; when there is none yet, the image is downloaded into
     * the cache first.
     */
    @Override
    public File loadImageFile(DownloadParams params, URLDrawableHandler handler) throws Exception
    {
        DiskCache cache = InitUrlDrawableStep.sDiskCache;
        String name = getFileName(params.url);
        if (name == null)
            throw new MalformedURLException("no url: " + params.urlStr);
        if (useDiskCache() && cache != null)
        {
            File clean = cache.getCleanFile(name);
            if (clean.exists())
            {
                cache.touch(clean);
                return clean;
            }
            File dirty = cache.newDirtyFile(name);
            File existing = download(dirty, params, handler);
            if (existing != null)
                return existing;
            return cache.commit(dirty, name);
        }
        File temp = File.createTempFile(name + "-", ".img");
        temp.deleteOnExit();
        File existing = download(temp, params, handler);
        return existing != null ? existing : temp;
    }

    private File download(File target, DownloadParams params, URLDrawableHandler handler) throws IOException
    {
        OutputStream out = new FileOutputStream(target);
        boolean done = false;
        try
        {
            File existing = downloadImage(out, params, handler);
            out.close();
            out = null;
            done = true;
            if (existing != null)
                target.delete();
            return existing;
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
            if (!done)
                target.delete();
        }
    }

    @Override
    public boolean hasDiskFile(DownloadParams params)
    {
        DiskCache cache = InitUrlDrawableStep.sDiskCache;
        if (cache == null || !useDiskCache())
            return false;
        File clean = cache.getCleanFile(getFileName(params.url));
        return clean != null && clean.exists();
    }

    @Override
    public boolean gifHasDifferentState()
    {
        return false;
    }

    @Override
    public boolean useDiskCache()
    {
        return true;
    }
}
