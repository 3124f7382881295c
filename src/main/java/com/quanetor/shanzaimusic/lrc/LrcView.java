package com.quanetor.shanzaimusic.lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics that follow the playing position: the current row stands highlighted in the middle, the
 * others above and below it. Dragging the rows picks another one, and letting go seeks there
 * (OnSeekToListener); a tap is handed to OnLrcClickListener.
 */
public class LrcView extends View {

    public interface OnLrcClickListener {
        void onLrcClick();
    }

    public interface OnSeekToListener {
        void onSeekTo(int progress);
    }

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private final int touchSlop;

    private List<LrcRow> rows = new ArrayList<>();
    private int currentRow;
    /** Scroll offset in pixels: row i is centred when offset = i * lineHeight. */
    private float offset;
    private ValueAnimator scrollAnimator;

    private OnLrcClickListener clickListener;
    private OnSeekToListener seekListener;

    private float downY;
    private float lastY;
    private boolean dragging;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(0x99FFFFFF);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(Color.WHITE);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        lineHeight = textSize * 2;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLrcClickListener(OnLrcClickListener listener) {
        clickListener = listener;
    }

    public void setOnSeekToListener(OnSeekToListener listener) {
        seekListener = listener;
    }

    public void setLrcRows(List<LrcRow> lrcRows) {
        stopScroll();
        rows = lrcRows != null ? lrcRows : new ArrayList<LrcRow>();
        currentRow = 0;
        offset = 0;
        invalidate();
    }

    public void reset() {
        setLrcRows(null);
    }

    /**
     * Moves the highlight to the row playing at progress (milliseconds). smooth scrolls there,
     * unless the position comes from the user dragging the seek bar (fromUser), which jumps. While
     * the user drags the lyrics themselves, the position is ignored.
     */
    public void seekTo(int progress, boolean smooth, boolean fromUser) {
        if (rows.isEmpty() || dragging) {
            return;
        }
        int row = rowAt(progress);
        if (row == currentRow) {
            return;
        }
        currentRow = row;
        float target = row * lineHeight;
        stopScroll();
        if (smooth && !fromUser) {
            scrollAnimator = ValueAnimator.ofFloat(offset, target);
            scrollAnimator.setDuration(300);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            scrollAnimator.start();
        } else {
            offset = target;
            invalidate();
        }
    }

    /** The last row starting at or before progress; the first row before that. */
    private int rowAt(int progress) {
        int row = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).time <= progress) {
                row = i;
            } else {
                break;
            }
        }
        return row;
    }

    private void stopScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rows.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int highlighted = dragging ? Math.round(offset / lineHeight) : currentRow;
        for (int i = 0; i < rows.size(); i++) {
            float y = centerY + i * lineHeight - offset;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            canvas.drawText(rows.get(i).content, centerX, y, i == highlighted ? currentPaint : normalPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !rows.isEmpty() && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    stopScroll();
                }
                if (dragging) {
                    offset -= event.getY() - lastY;
                    offset = Math.max(0, Math.min(offset, (rows.size() - 1) * lineHeight));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    currentRow = Math.round(offset / lineHeight);
                    offset = currentRow * lineHeight;
                    invalidate();
                    if (seekListener != null) {
                        seekListener.onSeekTo(rows.get(currentRow).time);
                    }
                } else {
                    performClick();
                    if (clickListener != null) {
                        clickListener.onLrcClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    offset = currentRow * lineHeight;
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
