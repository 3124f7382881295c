/*
 * Shows one gallery picture through a matrix built from two parts: mBase fits the drawable,
 * centered, into the padded content area, and mUser holds the zoom and pan, applied after it.
 * mBase is rebuilt when the drawable, its intrinsic size or the view size changes. A new drawable
 * size also drops the zoom, while a plain resize of the view keeps it. The gesture methods change
 * only mUser and mScale, fix keeps the picture covering the view, and apply hands mBase then mUser
 * to the ImageView. Load events of the URLDrawable go to the optional LoadCallback.
 */
package com.quanetor.common.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.quanetor.common.urldrawable.URLDrawable;
import com.quanetor.common.urldrawable.URLImageView;

/**
 * One picture of the gallery: fitted into the view (centered), zoomed and panned by the scene's
 * gestures, and reporting the load of its URLDrawable to the adapter.
 */
class ZoomImageView extends URLImageView
{
    /**
     * Both scales are relative to the fitted size: 1 is the picture fitted into the view, so 4
     * means four times the fitted size.
     */
    static final float MAX_SCALE = 4f;
    static final float DOUBLE_TAP_SCALE = 2.5f;

    interface LoadCallback
    {
        void onProgress(int progress);

        void onLoaded(URLDrawable drawable, boolean success);
    }

    /**
     * mDraw is always mBase followed by mUser; fix and apply rebuild it before use, so it never
     * holds a stale matrix.
     */
    private final Matrix mBase = new Matrix();
    private final Matrix mUser = new Matrix();
    private final Matrix mDraw = new Matrix();
    private final RectF mRect = new RectF();
    /**
     * The total user zoom. It is kept apart from mUser so that clamping can be done without
     * reading the matrix back.
     */
    private float mScale = 1f;
    /**
     * These start at -1 so the first updateBase counts as a size change. After that they hold the
     * size that mBase was built for.
     */
    private int mDrawableWidth = -1;
    private int mDrawableHeight = -1;
    private LoadCallback mLoadCallback;

    ZoomImageView(Context context)
    {
        super(context);
        // Only with MATRIX does the ImageView draw with setImageMatrix; any other scale type makes
        // it compute its own matrix and ignore apply.
        setScaleType(ScaleType.MATRIX);
    }

    void setLoadCallback(LoadCallback callback)
    {
        mLoadCallback = callback;
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        updateBase();
    }

    @Override
    public void invalidateDrawable(Drawable drawable)
    {
        super.invalidateDrawable(drawable);
        Drawable current = getDrawable();
        // A drawable can change its intrinsic size in place, with no new setImageDrawable call; a
        // redraw that reports a new size rebuilds the fit.
        if (current != null && drawable == current
                && (current.getIntrinsicWidth() != mDrawableWidth || current.getIntrinsicHeight() != mDrawableHeight))
            updateBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size refits the picture; the drawable size is unchanged, so the zoom is kept.
        updateBase();
    }

    @Override
    public void onLoadSuccessed(URLDrawable drawable)
    {
        super.onLoadSuccessed(drawable);
        // The loaded image can differ in size from what was shown before, so the fit is rebuilt
        // before the callback runs.
        updateBase();
        if (mLoadCallback != null)
            mLoadCallback.onLoaded(drawable, true);
    }

    @Override
    public void onLoadFialed(URLDrawable drawable, Throwable cause)
    {
        super.onLoadFialed(drawable, cause);
        if (mLoadCallback != null)
            mLoadCallback.onLoaded(drawable, false);
    }

    @Override
    public void onLoadProgressed(URLDrawable drawable, int progress)
    {
        if (mLoadCallback != null)
            mLoadCallback.onProgress(progress);
    }

    /** The picture fitted into the view; a new size of the picture undoes the zoom. */
    private void updateBase()
    {
        Drawable drawable = getDrawable();
        int width = drawable != null ? drawable.getIntrinsicWidth() : -1;
        int height = drawable != null ? drawable.getIntrinsicHeight() : -1;
        // The size is compared before the fields are overwritten; only a change here resets the
        // zoom below.
        boolean sizeChanged = width != mDrawableWidth || height != mDrawableHeight;
        mDrawableWidth = width;
        mDrawableHeight = height;
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBase.reset();
        // Example: a 1000x500 drawable in a 500x500 content area scales by 0.5 to 500x250 and is
        // offset 125 down. Without a known size on either side, mBase stays identity.
        if (width > 0 && height > 0 && viewWidth > 0 && viewHeight > 0)
            mBase.setRectToRect(new RectF(0, 0, width, height), new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        if (sizeChanged)
        {
            mUser.reset();
            mScale = 1f;
        }
        apply();
    }

    boolean isZoomed()
    {
        // The 1.01 margin absorbs float rounding, so a scale that has come back to about 1 counts
        // as fitted.
        return mScale > 1.01f;
    }

    /** Zooms by factor about (px, py) in view coordinates, between 1 and MAX_SCALE. */
    void zoomBy(float factor, float px, float py)
    {
        if (mDrawableWidth <= 0 || mDrawableHeight <= 0)
            return;
        // Clamped against the running total. Example: at 2 with factor 3, min(4, 6) gives 4, so
        // only a factor of 2 is applied to mUser.
        float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        float applied = scale / mScale;
        mUser.postScale(applied, applied, px, py);
        mScale = scale;
        if (!isZoomed())
        {
            // Back at the fitted size, the pan is dropped too, so the picture lands exactly
            // centered and not merely scaled back.
            resetZoom();
            return;
        }
        fix();
        apply();
    }

    void panBy(float dx, float dy)
    {
        // A fitted picture cannot be panned; it stays centered.
        if (!isZoomed())
            return;
        mUser.postTranslate(dx, dy);
        fix();
        apply();
    }

    /** Double tap: zoom in about the point, or back to fitted when zoomed. */
    void toggleZoom(float px, float py)
    {
        if (isZoomed())
            resetZoom();
        else
            zoomBy(DOUBLE_TAP_SCALE, px, py);
    }

    void resetZoom()
    {
        mUser.reset();
        mScale = 1f;
        apply();
    }

    /**
     * The rect the picture takes in the view now (view coordinates); null when it has no size.
     */
    RectF getDisplayRect()
    {
        if (mDrawableWidth <= 0 || mDrawableHeight <= 0)
            return null;
        RectF rect = new RectF(0, 0, mDrawableWidth, mDrawableHeight);
        // mDraw maps content coordinates; adding the padding gives view coordinates.
        mDraw.mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    /** Keeps the zoomed picture covering the view: no gap at an edge, centered where smaller. */
    private void fix()
    {
        mDraw.set(mBase);
        mDraw.postConcat(mUser);
        mRect.set(0, 0, mDrawableWidth, mDrawableHeight);
        mDraw.mapRect(mRect);
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // Example: in a 500-wide view, a 400-wide picture at left 0 gets dx 50 to center it, and a
        // 1000-wide picture at left 100 gets dx -100 to close the gap.
        if (mRect.width() <= viewWidth)
            dx = (viewWidth - mRect.width()) / 2 - mRect.left;
        else if (mRect.left > 0)
            dx = -mRect.left;
        else if (mRect.right < viewWidth)
            dx = viewWidth - mRect.right;
        if (mRect.height() <= viewHeight)
            dy = (viewHeight - mRect.height()) / 2 - mRect.top;
        else if (mRect.top > 0)
            dy = -mRect.top;
        else if (mRect.bottom < viewHeight)
            dy = viewHeight - mRect.bottom;
        // fix only corrects mUser; the caller must run apply afterwards for the correction to
        // show.
        mUser.postTranslate(dx, dy);
    }

    private void apply()
    {
        mDraw.set(mBase);
        mDraw.postConcat(mUser);
        setImageMatrix(mDraw);
        invalidate();
    }
}
