package com.quanetor.common.urldrawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.IOException;

/**
 * The frames of a GIF file, at the wanted size and with rounded corners when asked. With
 * firstFrameOnly only the first frame is decoded (a still picture); otherwise the frames are
 * played through android.graphics.Movie, once or looping.
 */
public class NativeGifImage
{
    private final int mWidth;
    private final int mHeight;
    private final float mRoundCorner;
    private final boolean mLoop;
    private final Movie mMovie;
    /** The frame shown now (the only one for a still picture). */
    private final Bitmap mFrame;
    private final Canvas mFrameCanvas;
    private long mStartTime = -1;

    /**
     * reqWidth/reqHeight: the size of the frames (0 for the GIF's own size); roundCorner: radius
     * in pixels of the frame corners.
     */
    public NativeGifImage(File file, boolean firstFrameOnly, boolean loop, int reqWidth, int reqHeight, float roundCorner)
        throws IOException
    {
        mLoop = loop;
        mRoundCorner = roundCorner;
        Bitmap first = null;
        Movie movie = null;
        int width;
        int height;
        if (firstFrameOnly)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int sample = 1;
            if (reqWidth > 0 && reqHeight > 0)
            {
                while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight)
                    sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            first = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (first == null)
                throw new IOException("cannot decode gif " + file);
            width = first.getWidth();
            height = first.getHeight();
        }
        else
        {
            movie = Movie.decodeFile(file.getAbsolutePath());
            if (movie == null)
                throw new IOException("cannot decode gif " + file);
            width = movie.width();
            height = movie.height();
        }
        mMovie = movie;
        mWidth = reqWidth > 0 ? reqWidth : width;
        mHeight = reqHeight > 0 ? reqHeight : height;
        mFrame = Bitmap.createBitmap(Math.max(mWidth, 1), Math.max(mHeight, 1), Bitmap.Config.ARGB_8888);
        mFrameCanvas = new Canvas(mFrame);
        if (first != null)
        {
            drawFrame(first);
            first.recycle();
        }
        else
        {
            nextFrame(0);
            mStartTime = -1;
        }
    }

    private void drawFrame(Bitmap source)
    {
        mFrame.eraseColor(0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF dst = new RectF(0, 0, mWidth, mHeight);
        if (mRoundCorner > 0)
        {
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setScale(mWidth / (float) source.getWidth(), mHeight / (float) source.getHeight());
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            mFrameCanvas.drawRoundRect(dst, mRoundCorner, mRoundCorner, paint);
        }
        else
        {
            mFrameCanvas.drawBitmap(source, null, dst, paint);
        }
    }

    /**
     * Moves an animated GIF to the frame of this time (ms since the drawable first drew).
     * Returns true while further frames follow.
     */
    boolean nextFrame(long now)
    {
        if (mMovie == null)
            return false;
        if (mStartTime < 0)
            mStartTime = now;
        int duration = Math.max(mMovie.duration(), 1);
        long elapsed = now - mStartTime;
        boolean more = mLoop || elapsed < duration;
        mMovie.setTime(more ? (int) (elapsed % duration) : duration);
        Bitmap raw = Bitmap.createBitmap(Math.max(mMovie.width(), 1), Math.max(mMovie.height(), 1), Bitmap.Config.ARGB_8888);
        mMovie.draw(new Canvas(raw), 0, 0);
        drawFrame(raw);
        raw.recycle();
        return more;
    }

    boolean isAnimated()
    {
        return mMovie != null;
    }

    public Bitmap getFrame()
    {
        return mFrame;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }
}
