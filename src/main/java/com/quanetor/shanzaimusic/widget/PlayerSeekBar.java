/*
 * Draws the seek bar as usual and, while loading is set, a 270° white arc over the thumb; each
 * loading frame advances the arc's start angle and schedules the next frame, so the arc turns
 * until setLoading(false).
 */
package com.quanetor.shanzaimusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The playing screen's progress bar. While the track loads (setLoading(true)) a turning arc is
 * drawn round the thumb.
 */
public class PlayerSeekBar extends SeekBar {
    private final Paint loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private boolean loading;
    private int angle;

    public PlayerSeekBar(Context context) {
        this(context, null);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingPaint.setStyle(Paint.Style.STROKE);
        loadingPaint.setColor(Color.WHITE);
        // Three density-independent pixels turned into pixels, e.g. density 2 gives a 6 px stroke.
        loadingPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable thumb = getThumb();
        if (loading && thumb != null) {
            arcBounds.set(thumb.getBounds());
            // Shifts the thumb's bounds by the padding, less the thumb offset, to place the arc on
            // the thumb.
            arcBounds.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            canvas.drawArc(arcBounds, angle, 270, false, loadingPaint);
            // Steps of 30° wrap at 360 (330 → 0), so a full turn takes twelve frames.
            angle = (angle + 30) % 360;
            // Each frame is 50 ms, so a turn takes 600 ms.
            postInvalidateDelayed(50);
        }
    }
}
