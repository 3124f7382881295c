package com.dallenia.fozhu.transfile;

import com.quanetor.common.urldrawable.DownloadParams;
import com.quanetor.common.urldrawable.ProtocolDownloader;
import com.quanetor.common.urldrawable.URLDrawableHandler;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.data.LocalMediaInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

/**
 * Loads "albumthumb" URLs (AlbumUtil.generateAlbumThumbURL): the square, upright thumbnail of a
 * picture on the device, made by ThumbDecoder and kept by AlbumThumbManager.
 */
public class AlbumThumbDownloader implements ProtocolDownloader
{
    /** Thumbnail side when neither the URL nor the request gives one. */
    private static final int DEFAULT_THUMB_SIZE = 200;

    private final BitmapDecoder mDecoder = new ThumbDecoder();

    public AlbumThumbDownloader()
    {
    }

    /**
     * The picture file the URL names.
     */
    @Override
    public File loadImageFile(DownloadParams params, URLDrawableHandler handler) throws Exception
    {
        LocalMediaInfo info = LocalMediaInfo.parseUrl(params.url);
        if (info == null)
            throw new FileNotFoundException("no path in " + params.urlStr);
        return new File(info.path);
    }

    @Override
    public Object decodeFile(File file, DownloadParams params, URLDrawableHandler handler) throws Exception
    {
        URL url = params.url;
        LocalMediaInfo info = LocalMediaInfo.parseUrl(url);
        if (info == null)
            return null;
        // ThumbDecoder needs a thumbnail size.
        if (info.thumbWidth <= 0)
        {
            int size = params.reqWidth > 0 ? params.reqWidth : DEFAULT_THUMB_SIZE;
            info.thumbWidth = size;
            info.thumbHeight = size;
            url = new URL(url.getProtocol(), "", LocalMediaInfo.getUrl(info));
        }
        return AlbumThumbManager.getInstance(BaseApplication.getContext()).getThumb(url, mDecoder);
    }

    @Override
    public boolean hasDiskFile(DownloadParams params)
    {
        LocalMediaInfo info = LocalMediaInfo.parseUrl(params.url);
        return info != null && new File(info.path).exists();
    }

    @Override
    public boolean gifHasDifferentState()
    {
        return false;
    }

    @Override
    public boolean useDiskCache()
    {
        return false;
    }
}
