package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its drawable through a mask: only where the mask bitmap of getBitmap() is
 * opaque is the image visible. Subclasses draw the mask at the view's size.
 */
public abstract class BaseImageView extends ImageView {

    protected Context mContext;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode mMaskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Bitmap mMask;

    public BaseImageView(Context context) {
        super(context);
        mContext = context;
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /** The mask at the view's current size; null when it cannot be made. */
    public abstract Bitmap getBitmap();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMask = null;
    }

    @Override
    public void requestLayout() {
        // A new mask (e.g. another SVG resource) is drawn on the next draw.
        mMask = null;
        super.requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        if (mMask == null) {
            mMask = getBitmap();
        }
        if (mMask == null) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        mPaint.setXfermode(mMaskMode);
        canvas.drawBitmap(mMask, 0, 0, mPaint);
        mPaint.setXfermode(null);
        canvas.restoreToCount(save);
    }
}
