/*
 * Draws a NativeGifImage's current frame bitmap, scaled into the bounds. For an animated image,
 * each draw schedules at most one pending callback FRAME_DELAY ms ahead; that callback moves the
 * image to the frame for the current uptime and asks for a redraw. The next draw then schedules
 * the following step. A static header check tells GIF files apart from other files.
 */
package com.quanetor.common.urldrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Draws a NativeGifImage into its bounds; an animated one moves on to the next frame every
 * FRAME_DELAY ms while it is drawn.
 */
public class GifDrawable extends Drawable
{
    private static final long FRAME_DELAY = 50;

    private final NativeGifImage mImage;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Keeps at most one frame callback pending: draw sets it, and mNextFrame clears it.
     */
    private boolean mScheduled;

    private final Runnable mNextFrame = new Runnable()
    {
        @Override
        public void run()
        {
            // Cleared before advancing so the redraw that follows can schedule the next step. When
            // nextFrame reports no further frames, no redraw is requested here.
            mScheduled = false;
            if (mImage.nextFrame(SystemClock.uptimeMillis()))
                invalidateSelf();
        }
    };

    public GifDrawable(NativeGifImage image)
    {
        mImage = image;
    }

    /**
     * True when the file starts with a GIF header ("GIF87a" or "GIF89a").
     */
    public static boolean isGifFile(File file)
    {
        if (file == null || !file.isFile())
            return false;
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            byte[] header = new byte[6];
            int read = 0;
            int n;
            // A read may return fewer bytes than asked, so this loops until six bytes are read or
            // the stream ends. A 4-byte file leaves read at 4 and gives false.
            while (read < header.length && (n = in.read(header, read, header.length - read)) > 0)
                read += n;
            return read == 6 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8'
                    && (header[4] == '7' || header[4] == '9') && header[5] == 'a';
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            // Close errors are ignored because the result is already decided.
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
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.drawBitmap(mImage.getFrame(), null, getBounds(), mPaint);
        if (mImage.isAnimated() && !mScheduled)
        {
            mScheduled = true;
            // Goes through the callback; URLDrawable forwards it only while this drawable is its
            // current one.
            scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public int getIntrinsicWidth()
    {
        return mImage.getWidth();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return mImage.getHeight();
    }

    @Override
    public void setAlpha(int alpha)
    {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState()
    {
        // New drawables share the same NativeGifImage, so they share its frame bitmap and
        // animation clock.
        return new ConstantState()
        {
            @Override
            public Drawable newDrawable()
            {
                return new GifDrawable(mImage);
            }

            @Override
            public int getChangingConfigurations()
            {
                return 0;
            }
        };
    }
}
