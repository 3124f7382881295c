/*
 * Steps through a list of drawable resources with one Runnable that shows the next frame and
 * re-posts itself on the view's handler. startAnimation shows the first frame and starts that
 * chain. Removing the callback, on restart or on detach, stops it.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageView that plays its frames (drawable resources) one after another, every interval
 * milliseconds, once or in a loop.
 */
public class FAImageView extends ImageView {

    private final List<Integer> mFrames = new ArrayList<>();
    private int mInterval = 100;
    private boolean mLoop;
    private int mCurrentFrame;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            mCurrentFrame++;
            // Past the last frame a one-shot run stops without re-posting and leaves the last
            // frame on screen; a loop wraps to frame 0. With three frames at 100 ms, the last
            // appears 200 ms after the start.
            if (mCurrentFrame >= mFrames.size()) {
                if (!mLoop) {
                    return;
                }
                mCurrentFrame = 0;
            }
            setImageResource(mFrames.get(mCurrentFrame));
            // The interval is read at each post, so setInterval takes effect from the next frame.
            postDelayed(this, mInterval);
        }
    };

    public FAImageView(Context context) {
        super(context);
    }

    public FAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addImageFrame(int resId) {
        mFrames.add(resId);
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    /** Starts from the first frame; calling it again restarts the animation. */
    public void startAnimation() {
        removeCallbacks(mNextFrame);
        if (mFrames.isEmpty()) {
            return;
        }
        mCurrentFrame = 0;
        setImageResource(mFrames.get(0));
        postDelayed(mNextFrame, mInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextFrame);
        super.onDetachedFromWindow();
    }
}
