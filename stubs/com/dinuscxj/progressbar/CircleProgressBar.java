/* Stand-in for CircleProgressBar (com.dinuscxj.progressbar.CircleProgressBar): a ProgressBar drawn
 * as a ring, the arc from the top growing clockwise with progress / max, over a pale track. */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is a determinate bar; onDraw draws it as a ring.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0xFFE0E0E0);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#FF3F51B5"));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float half = mProgressPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        float size = Math.min(mRect.width(), mRect.height());
        mRect.inset((mRect.width() - size) / 2, (mRect.height() - size) / 2);
        canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
        int max = getMax();
        float sweep = max > 0 ? 360f * getProgress() / max : 0;
        canvas.drawArc(mRect, -90, sweep, false, mProgressPaint);
    }
}
