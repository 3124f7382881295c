/*
 * Step that sets up URL-based drawables. It hands a URLDrawableFactory to URLDrawable.init and
 * creates a DiskCache on the directory from FileUtil. The factory and cache are published in
 * static fields, and the directory is set on URLDrawableHelper. The nested factory picks a
 * downloader by URI scheme and supplies transparent loading and failure placeholders.
 */
package com.dallenia.fozhu.app;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.quanetor.common.urldrawable.ProtocolDownloader;
import com.quanetor.common.urldrawable.URLDrawable;
import com.quanetor.common.urldrawable.URLDrawableParams;
import com.quanetor.common.urldrawable.Utils;
import com.quanetor.common.utils.FileUtil;
import com.dallenia.fozhu.transfile.AlbumThumbDownloader;
import com.dallenia.fozhu.transfile.CircleImageDownloader;
import com.dallenia.fozhu.transfile.DiskCache;
import com.dallenia.fozhu.transfile.HttpDownloader;
import com.dallenia.fozhu.transfile.PhotoDecoder;
import com.dallenia.fozhu.transfile.SvgImageDownloader;
import com.dallenia.fozhu.transfile.URLDrawableHelper;

import java.io.File;

public class InitUrlDrawableStep extends Step {
    private static final String TAG               = "InitUrlDrawableStep";
    public static        DiskCache  sDiskCache;
    public static        URLDrawableFactory sUrlFactory;

    @Override
    protected boolean doStep() {
        BaseApplication application = BaseApplication.getApplication();
        // sUrlFactory holds the same instance that URLDrawable.init receives.
        sUrlFactory = new URLDrawableFactory(application);
        URLDrawable.init(application, sUrlFactory);

        File cacheDir = new File(FileUtil.getUrlDrawableCacheDir());
        if (cacheDir == null) {
            cacheDir = Utils.getExternalCacheDir(application);
        }

        sDiskCache = new DiskCache(cacheDir);
        // sDiskCache and URLDrawableHelper.diskCachePath refer to the same directory.
        URLDrawableHelper.diskCachePath = cacheDir;
        return true;
    }

    @Override
    protected String tag() {
        return TAG;
    }

    /**
     * Turns off fade-in and GIF animation in its constructor.
     */
    public static class URLDrawableFactory extends URLDrawableParams {
        private ProtocolDownloader mAlbumThumbDownloader;
        private HttpDownloader     mHttpDownloader;
        private SvgImageDownloader mSvgDownloader;

        public URLDrawableFactory(Application application) {
            super(application);
            this.mFadeInImage = false;
            this.mUseGifAnimation = false;
        }

        /**
         * Chooses a downloader by scheme. albumthumb, http/https and any scheme starting with
         * svghex each reuse one lazily created instance. file and any scheme starting with
         * svgcircle get a new instance per call. Any other scheme returns null; for example
         * "svghex1" matches svghex, while "svg" returns null. A null scheme passes the
         * literal-first equals checks and throws at startsWith.
         */
        @Override
        public ProtocolDownloader doGetDownloader(String scheme) {
            if("albumthumb".equals(scheme)) {
                if(mAlbumThumbDownloader == null) {
                    mAlbumThumbDownloader = new AlbumThumbDownloader();
                }
                return mAlbumThumbDownloader;
            }

            if(!"http".equals(scheme) && !"https".equals(scheme)) {
                if("file".equals(scheme)) {
                    return new PhotoDecoder(BaseApplication.getContext().getResources());
                } else if(scheme.startsWith("svghex")) {
                    if(mSvgDownloader == null) {
                        mSvgDownloader = new SvgImageDownloader();
                    }

                    return mSvgDownloader;
                } else if (scheme.startsWith("svgcircle")) {
                    return new CircleImageDownloader();
                }
                return null;
            } else {
                if(mHttpDownloader == null) {
                    mHttpDownloader = new HttpDownloader();
                }

                return mHttpDownloader;
            }
        }

        @Override
        protected String doGetLocalFilePath(String url) {
            // Always returns null, whatever the url.
            return null;
        }

        @Override
        protected Drawable getDefaultLoadingDrawable() {
            // Color 0 is fully transparent, so both placeholders draw nothing.
            return new ColorDrawable(0);
        }

        @Override
        protected Drawable getDefualtFailedDrawable() {
            return new ColorDrawable(0);
        }
    }
}
