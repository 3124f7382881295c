/* Stand-in for GuideView's MaskView (com.blog.www.guideview.MaskView): the overlay the guide adds
 * to the activity's content. It paints the whole area in the mask colour except the target's
 * rectangle (rounded) or circle, and lays its component views out beside that target. */
package com.blog.www.guideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

class MaskView extends ViewGroup {

    private final RectF mTargetRect = new RectF();
    private final RectF mChildRect = new RectF();
    private final Paint mFullingPaint = new Paint();
    private final Paint mEraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mEraserBitmap;
    private Canvas mEraserCanvas;
    private boolean mOverlayTarget;
    private int mCorner;
    static final int ROUNDRECT = 0;
    static final int CIRCLE = 1;

    private int mStyle = ROUNDRECT;

    MaskView(Context context) {
        super(context);
        setWillNotDraw(false);
        mEraser.setColor(0xFFFFFFFF);
        mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    void setTargetRect(RectF rect) {
        mTargetRect.set(rect);
    }

    void setFullingColor(int color) {
        mFullingPaint.setColor(color);
    }

    void setFullingAlpha(int alpha) {
        mFullingPaint.setAlpha(alpha);
    }

    void setHighTargetCorner(int corner) {
        mCorner = corner;
    }

    void setHighTargetGraphStyle(int style) {
        mStyle = style;
    }

    void setOverlayTarget(boolean overlayTarget) {
        mOverlayTarget = overlayTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            switch (lp.targetAnchor) {
                case LayoutParams.ANCHOR_LEFT:
                    mChildRect.right = mTargetRect.left;
                    mChildRect.left = mChildRect.right - cw;
                    alignVertically(cw, ch, lp.targetParentPosition);
                    break;
                case LayoutParams.ANCHOR_TOP:
                    mChildRect.bottom = mTargetRect.top;
                    mChildRect.top = mChildRect.bottom - ch;
                    alignHorizontally(cw, lp.targetParentPosition);
                    break;
                case LayoutParams.ANCHOR_RIGHT:
                    mChildRect.left = mTargetRect.right;
                    mChildRect.right = mChildRect.left + cw;
                    alignVertically(cw, ch, lp.targetParentPosition);
                    break;
                case LayoutParams.ANCHOR_OVER:
                    mChildRect.left = mTargetRect.centerX() - cw / 2f;
                    mChildRect.top = mTargetRect.centerY() - ch / 2f;
                    mChildRect.right = mChildRect.left + cw;
                    mChildRect.bottom = mChildRect.top + ch;
                    break;
                case LayoutParams.ANCHOR_BOTTOM:
                default:
                    mChildRect.top = mTargetRect.bottom;
                    mChildRect.bottom = mChildRect.top + ch;
                    alignHorizontally(cw, lp.targetParentPosition);
                    break;
            }
            mChildRect.offset((int) (density * lp.offsetX + 0.5f), (int) (density * lp.offsetY + 0.5f));
            child.layout((int) mChildRect.left, (int) mChildRect.top, (int) mChildRect.right,
                    (int) mChildRect.bottom);
        }
    }

    private void alignHorizontally(int cw, int position) {
        switch (position) {
            case LayoutParams.PARENT_START:
                mChildRect.left = mTargetRect.left;
                break;
            case LayoutParams.PARENT_END:
                mChildRect.left = mTargetRect.right - cw;
                break;
            case LayoutParams.PARENT_CENTER:
            default:
                mChildRect.left = mTargetRect.centerX() - cw / 2f;
                break;
        }
        mChildRect.right = mChildRect.left + cw;
    }

    private void alignVertically(int cw, int ch, int position) {
        switch (position) {
            case LayoutParams.PARENT_START:
                mChildRect.top = mTargetRect.top;
                break;
            case LayoutParams.PARENT_END:
                mChildRect.top = mTargetRect.bottom - ch;
                break;
            case LayoutParams.PARENT_CENTER:
            default:
                mChildRect.top = mTargetRect.centerY() - ch / 2f;
                break;
        }
        mChildRect.bottom = mChildRect.top + ch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (mEraserBitmap == null || mEraserBitmap.getWidth() != w || mEraserBitmap.getHeight() != h) {
            mEraserBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mEraserCanvas = new Canvas(mEraserBitmap);
        }
        mEraserBitmap.eraseColor(Color.TRANSPARENT);
        mEraserCanvas.drawRect(0, 0, w, h, mFullingPaint);
        if (!mOverlayTarget) {
            if (mStyle == CIRCLE) {
                mEraserCanvas.drawCircle(mTargetRect.centerX(), mTargetRect.centerY(),
                        mTargetRect.width() / 2, mEraser);
            } else {
                mEraserCanvas.drawRoundRect(mTargetRect, mCorner, mCorner, mEraser);
            }
        }
        canvas.drawBitmap(mEraserBitmap, 0, 0, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mEraserBitmap = null;
        mEraserCanvas = null;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    static class LayoutParams extends ViewGroup.LayoutParams {
        static final int ANCHOR_LEFT = 0x01;
        static final int ANCHOR_TOP = 0x02;
        static final int ANCHOR_RIGHT = 0x03;
        static final int ANCHOR_BOTTOM = 0x04;
        static final int ANCHOR_OVER = 0x05;

        static final int PARENT_START = 0x10;
        static final int PARENT_CENTER = 0x20;
        static final int PARENT_END = 0x30;

        int targetAnchor = ANCHOR_BOTTOM;
        int targetParentPosition = PARENT_CENTER;
        int offsetX;
        int offsetY;

        LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
