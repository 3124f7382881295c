/*
 * Keeps one Matrix that maps bitmap to view coordinates. fitImage rebuilds it to cover the crop
 * region whenever the size, the region size or the bitmap changes. Drags and pinches add
 * translations and scales to it, and applyMatrix corrects each change so the picture still covers
 * the region before handing it to the ImageView. onDraw dims everything outside the region. With
 * getBitmap and getImageToViewMatrix, callers can work out which bitmap pixels lie under
 * getRegion.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Photo editor view: shows a bitmap that the user moves with one finger and zooms with two,
 * under a crop region of the size given by setRestrict, centred in the view (shrunk to fit if
 * larger). The picture always covers the region; the area outside the region is dimmed.
 */
public class PortraitImageview extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private final RectF mRegion = new RectF();
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mDimPath = new Path();
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    private int mRestrictWidth;
    private int mRestrictHeight;
    private float mLastX;
    private float mLastY;

    public PortraitImageview(Context context) {
        super(context);
        // Matrix scale type makes the ImageView draw with the matrix set in applyMatrix instead of
        // fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        mDimPaint.setColor(0x99000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Zoom is applied about the fingers' focus. applyMatrix then grows the
                        // picture back if it shrank below covering, so that size is the smallest
                        // zoom.
                        mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                                detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
    }

    /** Size of the crop region, in pixels. */
    public void setRestrict(int width, int height) {
        mRestrictWidth = width;
        mRestrictHeight = height;
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        fitImage();
    }

    /** The crop region in view coordinates. */
    public RectF getRegion() {
        // A copy, so changes made by the caller do not move the editor's region.
        return new RectF(mRegion);
    }

    /** The bitmap being edited. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Maps bitmap coordinates to view coordinates. */
    public Matrix getImageToViewMatrix() {
        return new Matrix(mMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the region and scales the picture to just cover it. */
    private void fitImage() {
        int w = getWidth();
        int h = getHeight();
        // Until the view is laid out and a region size is set there is nothing to fit.
        // setRestrict, setImageBitmap and onSizeChanged each try again.
        if (w == 0 || h == 0 || mRestrictWidth <= 0 || mRestrictHeight <= 0) {
            return;
        }
        // Shrink never exceeds 1, so the region only gets smaller to fit the view and keeps its
        // aspect: a 1200 × 1200 region in a 1080 × 1600 view becomes 1080 × 1080.
        float shrink = Math.min(1f, Math.min((float) w / mRestrictWidth, (float) h / mRestrictHeight));
        float rw = mRestrictWidth * shrink;
        float rh = mRestrictHeight * shrink;
        mRegion.set((w - rw) / 2, (h - rh) / 2, (w + rw) / 2, (h + rh) / 2);
        mMatrix.reset();
        if (mBitmap != null) {
            // The larger of the two ratios makes the picture cover the region on both axes: a 2000
            // × 1000 bitmap on an 864 × 864 region scales by 0.864 to 1728 × 864.
            float scale = Math.max(rw / mBitmap.getWidth(), rh / mBitmap.getHeight());
            mMatrix.postScale(scale, scale);
            // Centres the scaled picture on the region. In that example it overhangs the region by
            // 432 px on each side.
            mMatrix.postTranslate(mRegion.centerX() - mBitmap.getWidth() * scale / 2,
                    mRegion.centerY() - mBitmap.getHeight() * scale / 2);
        }
        applyMatrix();
    }

    /** Keeps the picture covering the region, then shows it. */
    private void applyMatrix() {
        if (mBitmap != null && !mRegion.isEmpty()) {
            RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(image);
            if (image.width() < mRegion.width() || image.height() < mRegion.height()) {
                // Scaling about the region's centre by the larger shortfall brings both sides back
                // to at least the region's size. The bounds are then remapped for the edge checks.
                float grow = Math.max(mRegion.width() / image.width(), mRegion.height() / image.height());
                mMatrix.postScale(grow, grow, mRegion.centerX(), mRegion.centerY());
                image.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                mMatrix.mapRect(image);
            }
            float dx = 0;
            float dy = 0;
            // Once the picture is at least as large as the region, moving an edge that lies inside
            // the region back out cannot pull the opposite edge in. For example, a left edge at
            // 120 with the region at 108 moves the picture 12 px left.
            if (image.left > mRegion.left) {
                dx = mRegion.left - image.left;
            } else if (image.right < mRegion.right) {
                dx = mRegion.right - image.right;
            }
            if (image.top > mRegion.top) {
                dy = mRegion.top - image.top;
            } else if (image.bottom < mRegion.bottom) {
                dy = mRegion.bottom - image.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Restart the move from the finger that stays.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // While a pinch runs only the scale detector moves the picture. The last point is
                // still updated, so the drag resumes without a jump.
                if (!mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    applyMatrix();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRegion.isEmpty()) {
            return;
        }
        mDimPath.reset();
        // Even-odd filling of the view rectangle plus the region leaves the region as a hole, so
        // only the surround is dimmed.
        mDimPath.setFillType(Path.FillType.EVEN_ODD);
        mDimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mDimPath.addRect(mRegion, Path.Direction.CW);
        canvas.drawPath(mDimPath, mDimPaint);
        canvas.drawRect(mRegion, mBorderPaint);
    }
}
