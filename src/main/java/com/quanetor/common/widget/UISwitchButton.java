/*
 * A CheckBox with its button and background drawables removed, so the checked state kept by
 * CompoundButton is shown only through onDraw: a rounded green or grey track with a white thumb at
 * one end.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * iOS-style on/off switch. A tap toggles it (CompoundButton), and the OnCheckedChangeListener
 * hears every change, from a tap or from setChecked.
 */
public class UISwitchButton extends CheckBox {

    private static final int COLOR_ON = Color.parseColor("#4cd964");
    private static final int COLOR_OFF = Color.parseColor("#e5e5e5");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The switch draws itself: no check mark, no background.
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Invalidating after each change redraws the track colour and the thumb side at once.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 51 x 31 dp, resolved against the parent's spec: at density 2 that is 102 x 62
        // px unless the parent fixes the size.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height gives the track fully round ends.
        float radius = h / 2;
        mTrack.set(0, 0, w, h);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        // The thumb sits at the right end when on, at the left end when off.
        float inset = h / 16;
        // With h 62 the inset is 3.875 and the thumb radius 27.125, so a thin ring of track shows
        // around the thumb.
        float thumbRadius = radius - inset;
        float cx = isChecked() ? w - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, mPaint);
        // The same circle stroked in light grey gives the thumb a one-pixel outline over the
        // track.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.parseColor("#d0d0d0"));
        canvas.drawCircle(cx, radius, thumbRadius, mPaint);
    }
}
