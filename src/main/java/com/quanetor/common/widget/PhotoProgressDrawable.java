/*
 * Draws the bitmap scaled to the bounds, then a white stroked arc over it, using the level as the
 * progress. setLevel leads to onLevelChange, which asks for a redraw, so callers only update the
 * level. Alpha and colour filter go to both paints alike.
 */
package com.quanetor.common.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Circular download progress: the bitmap fills the bounds and an arc of the given stroke width
 * runs clockwise from the top around it, as far as the level says (0..10000 = 0..100 %).
 */
public class PhotoProgressDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final int mStrokeWidth;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();

    public PhotoProgressDrawable(Bitmap bitmap, int strokeWidth) {
        mBitmap = bitmap;
        mStrokeWidth = strokeWidth;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(strokeWidth);
        mArcPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, bounds, mBitmapPaint);
        float half = mStrokeWidth / 2f;
        // The arc's rectangle is inset by half the stroke so the whole stroke stays inside the
        // bounds. On bounds that are not square the arc is an oval.
        mArc.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
        // A start of -90 is the top, since 0 degrees is three o'clock and angles run clockwise.
        // Level 2500 sweeps 90 degrees, a quarter circle.
        canvas.drawArc(mArc, -90, 360f * getLevel() / 10000, false, mArcPaint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true reports that the level change alters what is drawn.
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mBitmapPaint.setAlpha(alpha);
        mArcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBitmapPaint.setColorFilter(colorFilter);
        mArcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the arc and the bitmap may leave uncovered or transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
