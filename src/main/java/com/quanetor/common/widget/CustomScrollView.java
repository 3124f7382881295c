/*
 * Turns a downward drag at scroll position 0 into a stretch. onTouchEvent measures how far the
 * finger has gone below where the pull began and halves it. stretch applies that amount to the
 * header image's height and to the first child's translation. Scrolling away from the top, a
 * release or a cancel ends the pull, and stretch(0) restores the saved height. Without
 * setImageView only the content moves.
 */
package com.quanetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView that stretches when pulled down at its top: the header image given by setImageView
 * grows by half the pull and the content follows it; both spring back on release.
 */
public class CustomScrollView extends ScrollView {

    private ImageView mImageView;
    private int mImageHeight;
    /** Where the pull started, or -1 while not pulling at the top. */
    private float mPullStartY = -1;
    /**
     * Stretch amount now applied, in pixels; 0 means at rest.
     */
    private int mPull;
    /** Image height the current pull is added to. */
    private int mStretchBase;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageView(ImageView imageView) {
        mImageView = imageView;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The layout height is kept as the rest height. It may be a negative layout constant such
        // as wrap content, so stretch falls back to the measured height for its base.
        mImageHeight = lp != null ? lp.height : imageView.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() != 0) {
                    mPullStartY = -1;
                    break;
                }
                if (mPullStartY < 0) {
                    mPullStartY = ev.getY();
                }
                // Halving damps the pull: a finger 240 px below the start stretches the header by
                // 120 px.
                int pull = (int) ((ev.getY() - mPullStartY) / 2);
                if (pull > 0) {
                    stretch(pull);
                    // Consuming the move keeps ScrollView from scrolling while stretched.
                    return true;
                }
                stretch(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                stretch(0);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void stretch(int pull) {
        if (pull == mPull) {
            return;
        }
        if (mPull == 0 && mImageView != null) {
            // The base is taken only when a stretch starts from rest, so it stays fixed while the
            // image grows.
            mStretchBase = mImageHeight >= 0 ? mImageHeight : mImageView.getHeight();
        }
        mPull = pull;
        if (mImageView != null) {
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            if (lp != null) {
                lp.height = pull == 0 ? mImageHeight : mStretchBase + pull;
                mImageView.setLayoutParams(lp);
            }
        }
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(pull);
        }
    }
}
