/*
 * Downloads images through the HTTP downloader and decodes them into bitmaps cut to a hexagon
 * shape. Requests carry the custom "svghex" scheme, as built by getSvgUrl. Before any download or
 * disk-cache lookup that scheme is rewritten to http inside the shared DownloadParams, so the
 * superclass fetches under the http form. Decoding draws the image, or a frame of a GIF, at the
 * requested size and then masks it with a bitmap rendered from the raw hexagonal SVG resource
 * using DST_IN compositing.
 */
package com.dallenia.fozhu.transfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quanetor.common.urldrawable.DownloadParams;
import com.quanetor.common.urldrawable.GifDrawable;
import com.quanetor.common.urldrawable.NativeGifImage;
import com.quanetor.common.urldrawable.URLDrawableHandler;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.SVGParser;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.app.InitUrlDrawableStep;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SvgImageDownloader extends HttpDownloader
{
    private static final String TAG = "SvgImageDownloader";
    /**
     * Shared by both decode paths; it is reset around each masking draw so the DST_IN mode never
     * leaks into the plain scaling draw of a later decode.
     */
    private Paint mPaint = new Paint();
    /**
     * DST_IN keeps the already drawn pixels only where the mask is opaque, scaling their alpha by
     * the mask's alpha.
     */
    private Xfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    protected String getProtocol()
    {
        return "svghex";
    }

    public static final String getSvgUrl(String urlStr)
    {
        String rest;
        try
        {
            ULog.d("SvgImageDownloader", "getSvgUrl, urlStr: " + urlStr);
            rest = urlStr.substring(new URL(urlStr).getProtocol().length());
        }
        catch (MalformedURLException e)
        {
            ThrowableExtension.printStackTrace(e);
            return urlStr;
        }
        return "svghex" + rest;
    }

    /**
     * Same rewrite with the "svgcircle" scheme; the protocol this class reports is "svghex".
     */
    public static final String getCircleUrl(String urlStr)
    {
        String rest;
        try
        {
            ULog.d("SvgImageDownloader", "getCircleUrl, urlStr: " + urlStr);
            rest = urlStr.substring(new URL(urlStr).getProtocol().length());
        }
        catch (MalformedURLException e)
        {
            ThrowableExtension.printStackTrace(e);
            return urlStr;
        }
        return "svgcircle" + rest;
    }

    // Replaces the custom svg protocol of the request with plain http.
    private void changeSvgToNormal(DownloadParams params)
    {
        String urlStr = params.urlStr;
        if (!"http".equals(params.url.getProtocol()))
        {
            String httpUrlStr = "http" + urlStr.substring(params.url.getProtocol().length());
            URL url = null;
            try
            {
                url = new URL(httpUrlStr);
            }
            catch (MalformedURLException e)
            {
                ThrowableExtension.printStackTrace(e);
            }
            params.urlStr = httpUrlStr;
            params.url = url;
        }
    }

    @Override
    public Object decodeFile(File file, DownloadParams params, URLDrawableHandler handler)
        throws Exception
    {
        // GIF cache files are drawn through a GifDrawable stretched to reqWidth x reqHeight
        // instead of going through PhotoDecoder, then masked the same way.
        if (GifDrawable.isGifFile(file))
        {
            ULog.d("SvgImageDownloader", "decodeFile, cache file is gif....");
            NativeGifImage gifImage = new NativeGifImage(file, true, false, params.reqWidth, params.reqHeight, params.mGifRoundCorner);
            GifDrawable gifDrawable = new GifDrawable(gifImage);
            Bitmap result = Bitmap.createBitmap(params.reqWidth, params.reqHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            gifDrawable.setBounds(0, 0, params.reqWidth, params.reqHeight);
            gifDrawable.draw(canvas);
            Bitmap mask = getBitmap(params.reqWidth, params.reqHeight);
            // Reset before setting the mode so no earlier state applies, and again afterwards so
            // the shared paint is plain for the next draw.
            this.mPaint.reset();
            this.mPaint.setFilterBitmap(false);
            this.mPaint.setXfermode(this.sXfermode);
            canvas.drawBitmap(mask, 0.0F, 0.0F, this.mPaint);
            this.mPaint.reset();
            return result;
        }
        // A null decode result is returned as it is, without masking.
        Bitmap decoded = (Bitmap)new PhotoDecoder(BaseApplication.getContext().getResources()).decodeFile(file, params, handler);
        if (decoded != null)
        {
            Bitmap result = Bitmap.createBitmap(params.reqWidth, params.reqHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Stretches the whole decoded image to the requested size, ignoring its aspect ratio,
            // before the mask is applied.
            canvas.drawBitmap(decoded, null, new Rect(0, 0, params.reqWidth, params.reqHeight), this.mPaint);
            Bitmap mask = getBitmap(params.reqWidth, params.reqHeight);
            this.mPaint.reset();
            this.mPaint.setFilterBitmap(false);
            this.mPaint.setXfermode(this.sXfermode);
            canvas.drawBitmap(mask, 0.0F, 0.0F, this.mPaint);
            this.mPaint.reset();
            decoded = result;
        }
        return decoded;
    }

    @Override
    public File downloadImage(OutputStream outputStream, DownloadParams params, URLDrawableHandler handler)
        throws IOException
    {
        ULog.d("SvgImageDownloader", "downloadImage, url: " + params.urlStr);
        // The network request must use http, so the scheme is rewritten before the superclass sees
        // the params.
        changeSvgToNormal(params);
        return super.downloadImage(outputStream, params, handler);
    }

    // Renders the hexagonal svg mask at the requested size.
    protected Bitmap getBitmap(int width, int height)
    {
        // The new ARGB bitmap starts fully transparent, so areas the SVG picture does not cover
        // stay transparent and the DST_IN draw clears them in the image.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(1);
        paint.setColor(-16777216);
        canvas.drawPicture(SVGParser.getSVGFromInputStream(BaseApplication.getContext().getResources().openRawResource(R.raw.hexagonal), width, height).getPicture());
        return bitmap;
    }

    @Override
    public boolean gifHasDifferentState()
    {
        return super.gifHasDifferentState();
    }

    @Override
    public boolean hasDiskFile(DownloadParams params)
    {
        ULog.d("SvgImageDownloader", "hasDiskFile, url: " + params.urlStr);
        // The cache key is taken from the http form, the same form downloadImage passes to the
        // superclass.
        changeSvgToNormal(params);
        String fileName = getFileName(getUrl(params.urlStr));
        File cleanFile = InitUrlDrawableStep.sDiskCache.getCleanFile(fileName);
        return cleanFile != null && cleanFile.exists();
    }

    @Override
    public File loadImageFile(DownloadParams params, URLDrawableHandler handler)
        throws Exception
    {
        ULog.d("SvgImageDownloader", "loadImageFile, url: " + params.urlStr);
        // Only the disk-cache branch rewrites the scheme here; when useDiskCache is false the
        // params reach super.loadImageFile unchanged.
        if (useDiskCache())
        {
            changeSvgToNormal(params);
            String fileName = getFileName(getUrl(params.urlStr));
            File cleanFile = InitUrlDrawableStep.sDiskCache.getCleanFile(fileName);
            if (cleanFile != null && cleanFile.exists())
                return cleanFile;
        }
        return super.loadImageFile(params, handler);
    }
}
