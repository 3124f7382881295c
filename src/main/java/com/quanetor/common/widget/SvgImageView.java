/*
 * An image view that draws its bitmap from an SVG raw resource, scaled to the view's size, or
 * fills the whole area with black when no resource id is set. The id comes from attribute index 1
 * of the CustomShapeImageView styleable, or from setSvgRawResourceId.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dallenia.fozhu.R;

public class SvgImageView extends BaseImageView {

    private int mSvgRawResourceId;

    /**
     * This constructor reads no attributes, so the resource id stays 0 and the view draws a black
     * rectangle.
     */
    public SvgImageView(Context context) {
        super(context);
    }

    public SvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructor(context, attrs);
    }

    public SvgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sharedConstructor(context, attrs);
    }

    /**
     * Builds a width by height ARGB_8888 bitmap and returns null if memory runs out; both sizes
     * must be positive, since Bitmap.createBitmap rejects zero.
     */
    public static Bitmap getBitmap(Context context, int width, int height,
            int svgRawResourceId) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);

            if (svgRawResourceId > 0) {
                canvas.drawPicture(SVGParser.getSVGFromInputStream(context.getResources()
                        .openRawResource(svgRawResourceId), width, height).getPicture());
            } else {
                canvas.drawRect(new RectF(0, 0, width, height), paint);
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void sharedConstructor(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomShapeImageView);
        // Attribute at index 1, read as a resource id; 0 when absent, which selects the black
        // fill.
        mSvgRawResourceId = typedArray.getResourceId(1, 0);
        typedArray.recycle();
    }

    public void setSvgRawResourceId(int resourceId) {
        mSvgRawResourceId = resourceId;
        requestLayout();
    }

    @Override
    public Bitmap getBitmap() {
        // Uses the current view size, which is 0 before layout.
        return getBitmap(mContext, getWidth(), getHeight(), mSvgRawResourceId);
    }

}
