/*
 * Fetches http and https images into the stream that AbsDownloader.loadImageFile gives it,
 * reporting start, progress, success or failure to the handler. It then decodes the cached file
 * either as an animated GIF or as a sampled bitmap through PhotoDecoder. Each download opens its
 * own connection and closes it when done, so calls share no state.
 */
package com.dallenia.fozhu.transfile;

import com.quanetor.common.urldrawable.DownloadParams;
import com.quanetor.common.urldrawable.GifDrawable;
import com.quanetor.common.urldrawable.NativeGifImage;
import com.quanetor.common.urldrawable.URLDrawableHandler;
import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.app.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Loads http and https images: fetched once into the disk cache, then decoded from there with
 * sampling to the requested size.
 */
public class HttpDownloader extends AbsDownloader
{
    private static final String TAG = "HttpDownloader";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public HttpDownloader()
    {
    }

    @Override
    public File downloadImage(OutputStream outputStream, DownloadParams params, URLDrawableHandler handler)
        throws IOException
    {
        ULog.d(TAG, "downloadImage: " + params.urlStr);
        HttpURLConnection connection = null;
        InputStream in = null;
        // Set once a status-code failure has been reported, so the catch below does not report the
        // same failure a second time with code 0.
        boolean failureReported = false;
        try
        {
            handler.onFileDownloadStarted();
            URLConnection urlConnection = params.url.openConnection();
            if (!(urlConnection instanceof HttpURLConnection))
                throw new IOException("not an http url: " + params.url);
            connection = (HttpURLConnection) urlConnection;
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            // Only 200 counts as success. Redirects the connection follows arrive here with the
            // code of their final response.
            if (code != HttpURLConnection.HTTP_OK)
            {
                handler.onFileDownloadFailed(code);
                failureReported = true;
                throw new IOException("HTTP " + code + " for " + params.url);
            }
            // Minus one when the server sends no length, so progress updates then carry a total of
            // -1.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, n);
                done += n;
                handler.onFileDownloadUpdate(done, total);
            }
            outputStream.flush();
            handler.onFileDownloadSucceed(done);
            // Null tells AbsDownloader that the bytes went to its stream, so it commits the dirty
            // file instead of using another file.
            return null;
        }
        catch (IOException e)
        {
            // Any other I/O failure, such as a timeout or a broken stream, is reported with code 0
            // before the exception is rethrown, and AbsDownloader then deletes the partial file.
            if (!failureReported)
                handler.onFileDownloadFailed(0);
            throw e;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * An animated GIF becomes a GifDrawable when the drawable may animate (params.mUseGifAnimation);
     * everything else a bitmap sampled to the requested size (PhotoDecoder).
     */
    @Override
    public Object decodeFile(File file, DownloadParams params, URLDrawableHandler handler) throws Exception
    {
        if (params.mUseGifAnimation && GifDrawable.isGifFile(file))
            return new GifDrawable(new NativeGifImage(file, false, true, params.reqWidth, params.reqHeight, params.mGifRoundCorner));
        return new PhotoDecoder(BaseApplication.getContext().getResources()).decodeFile(file, params, handler);
    }

    @Override
    public boolean gifHasDifferentState()
    {
        return true;
    }
}
