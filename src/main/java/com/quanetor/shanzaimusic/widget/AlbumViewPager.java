package com.quanetor.shanzaimusic.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The cover pager of the playing screen: swipes change the page as in any ViewPager, and a tap
 * (a touch that does not move beyond the touch slop) goes to the OnSingleTouchListener.
 */
public class AlbumViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch(View view);
    }

    private OnSingleTouchListener singleTouchListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;

    public AlbumViewPager(Context context) {
        this(context, null);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        singleTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The pages (covers) take no touches themselves, so the pager sees the whole gesture.
        trackTap(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackTap(ev);
        return super.onTouchEvent(ev);
    }

    private void trackTap(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && singleTouchListener != null) {
                    moved = true; // once per gesture, though both handlers see the up
                    singleTouchListener.onSingleTouch(this);
                }
                break;
        }
    }
}
