package com.dallenia.fozhu.transfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Handles "svgcircle" URLs: like "svghex" (fetched over plain http), but the picture is cut to
 * the circle (an oval for a non-square size) that fills the requested size.
 */
public class CircleImageDownloader extends SvgImageDownloader
{
    public CircleImageDownloader()
    {
    }

    @Override
    protected String getProtocol()
    {
        return "svgcircle";
    }

    /**
     * The mask: opaque inside the circle, transparent outside.
     */
    @Override
    protected Bitmap getBitmap(int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        return bitmap;
    }
}
