/* Stand-in for ViewfinderView of lib_zxing (com.uuzuche.lib_zxing.view.ViewfinderView): the
 * scanner's overlay, a dimmed screen with a clear square in the middle marked at its corners and
 * crossed by the scan line. */
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.uuzuche.lib_zxing.activity.c;

/**
 * onDraw works the square out again from c.frameSize on every pass, then paints the mask around
 * it, its corner marks and a line across its middle. Unlike the library's view, this stub reads no
 * colours or sizes from the attributes and never asks to be redrawn, so the scan line stays still.
 */
public class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF1AAD19;
    private static final int LINE_COLOR = 0xFF1AAD19;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int size = c.frameSize(width, height);
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        int right = left + size;
        int bottom = top + size;

        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, top, left, bottom, mPaint);
        canvas.drawRect(right, top, width, bottom, mPaint);
        canvas.drawRect(0, bottom, width, height, mPaint);

        float density = getResources().getDisplayMetrics().density;
        int cornerLength = (int) (20 * density);
        int cornerWidth = (int) (4 * density);
        mPaint.setColor(CORNER_COLOR);
        canvas.drawRect(left, top, left + cornerLength, top + cornerWidth, mPaint);
        canvas.drawRect(left, top, left + cornerWidth, top + cornerLength, mPaint);
        canvas.drawRect(right - cornerLength, top, right, top + cornerWidth, mPaint);
        canvas.drawRect(right - cornerWidth, top, right, top + cornerLength, mPaint);
        canvas.drawRect(left, bottom - cornerWidth, left + cornerLength, bottom, mPaint);
        canvas.drawRect(left, bottom - cornerLength, left + cornerWidth, bottom, mPaint);
        canvas.drawRect(right - cornerLength, bottom - cornerWidth, right, bottom, mPaint);
        canvas.drawRect(right - cornerWidth, bottom - cornerLength, right, bottom, mPaint);

        mPaint.setColor(LINE_COLOR);
        int middle = top + size / 2;
        canvas.drawRect(left + cornerWidth, middle - density, right - cornerWidth, middle + density, mPaint);
    }
}
