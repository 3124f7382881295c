package com.quanetor.common.urldrawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.quanetor.common.utils.ULog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A drawable that loads its image from a URL. It shows the loading drawable until the image is
 * there, then the image, or the failed drawable when the load fails.
 * <p>
 * The scheme of the URL picks the ProtocolDownloader (URLDrawableParams.doGetDownloader), which
 * gives the file that holds the image (fetched into the disk cache first when needed) and decodes
 * it. Loads run on a small pool of loader threads and the result is applied on the main thread;
 * decoded images are kept in a memory cache, keyed by URL and requested size, so a second drawable
 * of the same image shows it at once. Drawables asking for the same image at the same time share
 * one load.
 */
public class URLDrawable extends Drawable implements Drawable.Callback
{
    private static final String TAG = "URLDrawable";

    public static final int LOADING = 0;
    public static final int SUCCESSED = 1;
    public static final int FAILED = 2;

    private static final int LOADER_THREADS = 4;

    static URLDrawableParams sParams;
    private static Handler sMainHandler;
    private static ExecutorService sExecutor;
    private static LruCache<String, Object> sMemoryCache;
    /** Loads in progress by cache key, with the drawables that wait for each. */
    private static final HashMap<String, List<URLDrawable>> sPending = new HashMap<String, List<URLDrawable>>();

    /**
     * Told about the load of a URLDrawable, on the main thread (URLImageView is one).
     */
    public interface URLDrawableListener
    {
        void onLoadSuccessed(URLDrawable drawable);

        void onLoadFialed(URLDrawable drawable, Throwable cause);

        /** Download progress in percent (0-100). */
        void onLoadProgressed(URLDrawable drawable, int progress);
    }

    private final String mUrlStr;
    private final URL mUrl;
    private final int mReqWidth;
    private final int mReqHeight;
    private final String mKey;
    private final Drawable mLoadingDrawable;
    private final Drawable mFailedDrawable;
    /** The drawable shown now: the loading, the failed or the loaded one. */
    private Drawable mCurrent;
    private int mStatus = LOADING;
    private File mFile;
    private URLDrawableListener mListener;
    private int mAlpha = 255;
    private ColorFilter mColorFilter;

    /**
     * Sets the configuration up; call once, before the first drawable is asked for (the app's
     * InitUrlDrawableStep). Also lets java.net.URL parse the schemes of the configured downloaders
     * (albumthumb, svghex, ...), which it does not know by itself.
     */
    public static void init(Context context, URLDrawableParams params)
    {
        sParams = params;
        if (sMainHandler == null)
            sMainHandler = new Handler(Looper.getMainLooper());
        if (sExecutor == null)
        {
            final AtomicInteger count = new AtomicInteger();
            ThreadPoolExecutor executor = new ThreadPoolExecutor(LOADER_THREADS, LOADER_THREADS, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory()
                    {
                        @Override
                        public Thread newThread(Runnable r)
                        {
                            Thread thread = new Thread(r, "URLDrawable-" + count.incrementAndGet());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
            executor.allowCoreThreadTimeOut(true);
            sExecutor = executor;
        }
        if (sMemoryCache == null)
        {
            sMemoryCache = new LruCache<String, Object>(Math.max(params.mMemoryCacheSize, 1024 * 1024))
            {
                @Override
                protected int sizeOf(String key, Object value)
                {
                    return sizeOfImage(((Result) value).image);
                }
            };
        }
        installSchemes();
    }

    public static URLDrawable getDrawable(String url, Drawable loadingDrawable, Drawable failedDrawable)
    {
        return getDrawable(url, 0, 0, loadingDrawable, failedDrawable);
    }

    /**
     * A drawable of the image at url, decoded at about reqWidth x reqHeight (0 for the image's own
     * size). A null drawable stands for the configured default. A URL that cannot be parsed gives a
     * drawable that has failed already.
     */
    public static URLDrawable getDrawable(String url, int reqWidth, int reqHeight, Drawable loadingDrawable, Drawable failedDrawable)
    {
        URLDrawable drawable = new URLDrawable(url, reqWidth, reqHeight, loadingDrawable, failedDrawable);
        drawable.start();
        return drawable;
    }

    private URLDrawable(String url, int reqWidth, int reqHeight, Drawable loadingDrawable, Drawable failedDrawable)
    {
        mUrlStr = url;
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
        mKey = url + "|" + reqWidth + "x" + reqHeight;
        if (loadingDrawable == null)
            loadingDrawable = sParams != null ? sParams.getDefaultLoadingDrawable() : new ColorDrawable(0);
        if (failedDrawable == null)
            failedDrawable = sParams != null ? sParams.getDefualtFailedDrawable() : new ColorDrawable(0);
        mLoadingDrawable = loadingDrawable;
        mFailedDrawable = failedDrawable;
        // A URLDrawable shown while this one loads (e.g. a thumbnail) redraws through this one.
        if (loadingDrawable instanceof URLDrawable)
            loadingDrawable.setCallback(this);
        if (failedDrawable instanceof URLDrawable)
            failedDrawable.setCallback(this);
        mCurrent = loadingDrawable;
        URL parsed = null;
        if (url != null && url.length() > 0)
        {
            try
            {
                parsed = new URL(url);
            }
            catch (MalformedURLException e)
            {
                ULog.w(TAG, "bad url: " + url);
            }
        }
        mUrl = parsed;
    }

    private void start()
    {
        if (mUrl == null || sParams == null)
        {
            mStatus = FAILED;
            mCurrent = mFailedDrawable;
            return;
        }
        Result cached = (Result) sMemoryCache.get(mKey);
        if (cached != null)
        {
            mFile = cached.file;
            showImage(cached.image);
            mStatus = SUCCESSED;
            return;
        }
        synchronized (sPending)
        {
            List<URLDrawable> waiting = sPending.get(mKey);
            if (waiting != null)
            {
                waiting.add(this);
                return;
            }
            waiting = new ArrayList<URLDrawable>();
            waiting.add(this);
            sPending.put(mKey, waiting);
        }
        final String key = mKey;
        sExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final Result result = new Result();
                try
                {
                    load(result, new PendingHandler(key));
                }
                catch (Throwable e)
                {
                    result.error = e;
                }
                sMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        List<URLDrawable> waiting;
                        synchronized (sPending)
                        {
                            waiting = sPending.remove(key);
                        }
                        if (waiting != null)
                        {
                            for (URLDrawable drawable : waiting)
                                drawable.apply(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the image on the calling thread (the file is fetched first if it is not on disk) and
     * shows it. Does nothing when the image is there already.
     */
    public void downloadImediatly()
    {
        if (mStatus == SUCCESSED || mUrl == null || sParams == null)
            return;
        final Result result = new Result();
        try
        {
            load(result, new URLDrawableHandler.Adapter());
        }
        catch (Exception e)
        {
            result.error = e;
        }
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            apply(result);
            return;
        }
        sMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                apply(result);
            }
        });
    }

    private void load(Result result, URLDrawableHandler handler) throws Exception
    {
        ProtocolDownloader downloader = sParams.doGetDownloader(mUrl.getProtocol());
        if (downloader == null)
            throw new IOException("no downloader for " + mUrl.getProtocol());
        DownloadParams params = new DownloadParams();
        params.url = mUrl;
        params.urlStr = mUrlStr;
        params.reqWidth = mReqWidth;
        params.reqHeight = mReqHeight;
        params.mUseGifAnimation = sParams.mUseGifAnimation && downloader.gifHasDifferentState();
        File file = null;
        String localPath = sParams.doGetLocalFilePath(mUrlStr);
        if (localPath != null && new File(localPath).exists())
            file = new File(localPath);
        else
            file = downloader.loadImageFile(params, handler);
        if (file == null || !file.exists())
            throw new FileNotFoundException("no file for " + mUrlStr);
        Object image = downloader.decodeFile(file, params, handler);
        if (image == null)
            throw new IOException("cannot decode " + file);
        result.file = file;
        result.image = image;
        sMemoryCache.put(mKey, result);
    }

    private void apply(Result result)
    {
        if (mStatus == SUCCESSED)
            return;
        if (result.image != null)
        {
            mFile = result.file;
            showImage(result.image);
            mStatus = SUCCESSED;
            changed();
            if (mListener != null)
                mListener.onLoadSuccessed(this);
        }
        else
        {
            ULog.w(TAG, "load failed: " + mUrlStr + " " + result.error);
            mStatus = FAILED;
            mCurrent = mFailedDrawable;
            changed();
            if (mListener != null)
                mListener.onLoadFialed(this, result.error);
        }
    }

    private void showImage(Object image)
    {
        Drawable drawable;
        if (image instanceof Bitmap)
        {
            drawable = new BitmapDrawable(sParams.mContext.getResources(), (Bitmap) image);
        }
        else
        {
            Drawable.ConstantState state = ((Drawable) image).getConstantState();
            drawable = state != null ? state.newDrawable() : (Drawable) image;
        }
        drawable.setCallback(this);
        drawable.setBounds(getBounds());
        drawable.setAlpha(mAlpha);
        if (mColorFilter != null)
            drawable.setColorFilter(mColorFilter);
        mCurrent = drawable;
    }

    /** The size or the picture changed: redraw, and let a view that shows this lay out again. */
    private void changed()
    {
        invalidateSelf();
        Callback callback = getCallback();
        if (callback instanceof View)
            ((View) callback).requestLayout();
    }

    /** LOADING (0), SUCCESSED (1) or FAILED (2). */
    public int getStatus()
    {
        return mStatus;
    }

    /** The URL; null when the text given could not be parsed. */
    public URL getURL()
    {
        return mUrl;
    }

    /** The file the image was decoded from (in the disk cache for downloads); null until loaded. */
    public File getFile()
    {
        return mFile;
    }

    public void setURLDrawableListener(URLDrawableListener listener)
    {
        mListener = listener;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Drawable current = mCurrent;
        if (current == null)
            return;
        // The loading and failed drawables may be shared with other URLDrawables.
        if (!current.getBounds().equals(getBounds()))
            current.setBounds(getBounds());
        current.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        if (mCurrent != null)
            mCurrent.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth()
    {
        return mCurrent != null ? mCurrent.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return mCurrent != null ? mCurrent.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha)
    {
        mAlpha = alpha;
        if (mStatus == SUCCESSED && mCurrent != null)
            mCurrent.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        mColorFilter = colorFilter;
        if (mStatus == SUCCESSED && mCurrent != null)
            mCurrent.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity()
    {
        return mCurrent != null ? mCurrent.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public void invalidateDrawable(Drawable who)
    {
        if (who == mCurrent)
            invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when)
    {
        if (who == mCurrent)
            scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what)
    {
        if (who == mCurrent)
            unscheduleSelf(what);
    }

    static int sizeOfImage(Object image)
    {
        if (image instanceof Bitmap)
            return ((Bitmap) image).getByteCount();
        if (image instanceof Drawable)
        {
            Drawable drawable = (Drawable) image;
            return Math.max(drawable.getIntrinsicWidth(), 1) * Math.max(drawable.getIntrinsicHeight(), 1) * 4;
        }
        return 1;
    }

    private static class Result
    {
        Object image;
        File file;
        Throwable error;
    }

    /**
     * Passes the download progress of a shared load on to the listeners of the drawables that
     * wait for it, on the main thread.
     */
    private static class PendingHandler extends URLDrawableHandler.Adapter
    {
        private final String mKey;
        private int mLastPercent = -1;

        PendingHandler(String key)
        {
            mKey = key;
        }

        @Override
        public void onFileDownloadStarted()
        {
            post(0);
        }

        @Override
        public void onFileDownloadUpdate(long done, long total)
        {
            if (total > 0)
                post((int) (done * 100 / total));
        }

        @Override
        public void onFileDownloadSucceed(long size)
        {
            post(100);
        }

        private void post(final int percent)
        {
            if (percent == mLastPercent)
                return;
            mLastPercent = percent;
            sMainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    List<URLDrawable> waiting;
                    synchronized (sPending)
                    {
                        List<URLDrawable> list = sPending.get(mKey);
                        waiting = list != null ? new ArrayList<URLDrawable>(list) : null;
                    }
                    if (waiting == null)
                        return;
                    for (URLDrawable drawable : waiting)
                    {
                        if (drawable.mListener != null && drawable.mStatus == LOADING)
                            drawable.mListener.onLoadProgressed(drawable, percent);
                    }
                }
            });
        }
    }

    private static boolean sSchemesInstalled;

    /**
     * java.net.URL only parses the schemes it has a handler for. The handler given here parses
     * the schemes of the configured downloaders like any hierarchical URL; they are never opened
     * as connections (the downloaders read them).
     */
    private static void installSchemes()
    {
        if (sSchemesInstalled)
            return;
        sSchemesInstalled = true;
        try
        {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory()
            {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol)
                {
                    if ("http".equals(protocol) || "https".equals(protocol) || "file".equals(protocol)
                            || "jar".equals(protocol) || "ftp".equals(protocol) || "mailto".equals(protocol))
                        return null;
                    URLDrawableParams params = sParams;
                    if (params == null || params.doGetDownloader(protocol) == null)
                        return null;
                    return new URLStreamHandler()
                    {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException
                        {
                            throw new IOException("not a connection scheme: " + url);
                        }
                    };
                }
            });
        }
        catch (Throwable e)
        {
            // Only one factory per process: one set before (e.g. by an earlier init) stays.
            ULog.w(TAG, "URL stream handler factory already set: " + e);
        }
    }
}
